/*
 * A DialogFragment with a custom layout whose title, message, buttons and list content are filled
 * in only after its view exists. Builder records each setting in an AlertDialogBuilder. Its show
 * wraps those params in a new NsDialog, and onViewCreated passes the dialog to params.apply, which
 * can then call setters such as setTitle, setButton and setAdapter. Those setters look up views
 * through requireView, so they throw if called before onCreateView has returned a view. The
 * companion's showMessage uses a separate MessageDialog instead.
 */
package net.telnorel.ns.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import net.telnorel.app.R
import kotlin.math.roundToInt

class NsDialog : DialogFragment {

    constructor() {}
    /**
     * Used by Builder.show, which keeps the builder's params for onViewCreated.
     */
    protected constructor(params: AlertDialogBuilder) {
        this.params = params
    }

    /**
     * Null when the dialog is created through the no-argument constructor, as the framework
     * recreates a shown dialog (e.g. on rotation): the listeners and adapter are bound to the old
     * screen and cannot be kept. onViewCreated then closes the dialog instead of showing it blank.
     */
    private var params: AlertDialogBuilder? = null

    class Builder(context: Context) {
        /**
         * Accumulates all settings; no view is touched until the dialog built in show reaches
         * onViewCreated.
         */
        private val params = AlertDialogBuilder(context)

        fun setTitleRes(@StringRes resId: Int): Builder {
            // The Res variants turn the resource into text right away, using the builder's
            // context.
            params.setTitle(params.mContext.getText(resId))
            return this
        }

        fun setMessageRes(@StringRes resId: Int): Builder {
            params.setMessage(params.mContext.getText(resId))
            return this
        }

        fun setTitle(text: CharSequence?): Builder {
            params.setTitle(text)
            return this
        }

        fun setMessage(text: CharSequence?): Builder {
            params.setMessage(text)
            return this
        }

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder {
            params.setPositiveText(text)
            params.setPositiveListener(listener)
            return this
        }

        fun setPositiveButtonRes(@StringRes textId: Int, listener: DialogInterface.OnClickListener): Builder {
            params.setPositiveText(params.mContext.getText(textId))
            params.setPositiveListener(listener)
            return this
        }


        fun setNegativeButtonRes(@StringRes textId: Int, listener: DialogInterface.OnClickListener): Builder {
            params.setNegativeText(params.mContext.getText(textId))
            params.setNegativeListener(listener)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            params.setCancelable(cancelable)
            return this
        }

        fun setOptions(options: Array<OptionAdapter.Options>): Builder {
            // Each option becomes a list row; a click runs the callback of the option at that
            // position and then dismisses the dialog.
            setAdapter(OptionAdapter(params.mContext, options), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // A which of -1 runs no callback, but the dialog is still dismissed.
                    if (which != -1) {
                        options[which].callback.invoke()
                    }
                    dialog.dismiss()
                }
            })
            return this
        }

        fun setAdapter(adapter: ListAdapter, listener: DialogInterface.OnClickListener): Builder {
            params.setAdapter(adapter)
            params.setItemListener(listener)
            return this
        }

        fun show(manager: FragmentManager, tag: String?) {
            // Each call creates a new fragment that shares this builder's params object.
            NsDialog(params).show(manager, tag)
        }
    }

    fun setMessage(text: CharSequence?) {
        requireView().findViewById<TextView>(R.id.tvMessage).text = text
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ns, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (params != null) {
            // The stored params receive this dialog so they can drive the setters below.
            params!!.apply(this)
        } else dismiss()
    }

    fun setItems(items: Array<CharSequence>, listener: DialogInterface.OnClickListener?) {
        // Wraps plain items in a one-text-line adapter and reuses setAdapter; context!! throws if
        // the fragment is not attached.
        val adapter = ArrayAdapter<CharSequence?>(context!!, android.R.layout.simple_list_item_1, android.R.id.text1, items)
        setAdapter(adapter, listener)
    }

    protected fun addContentView(view: View) {
        requireView().findViewById<FrameLayout>(R.id.vgContent).addView(view)
    }

    fun setAdapter(listAdapter: ListAdapter, listener: DialogInterface.OnClickListener?) {
        // A new list is appended to vgContent on each call, so calling this twice shows two lists.
        val listView = NoDividerListView(context!!)
        listView.adapter = listAdapter
        // Clicks pass this fragment's dialog and the list position as which; with a null listener,
        // clicks do nothing.
        listView.setOnItemClickListener { _, _, position, _ ->
            listener?.onClick(dialog, position)
        }
        // Bottom padding of 4dp converted to pixels: a density of 2.0 gives 8 px and 1.5 gives 6
        // px.
        listView.setPadding(0, 0, 0, (4 * listView.resources.displayMetrics.density).roundToInt())
        addContentView(listView)
    }

    fun setButton(whichButton: Int, text: CharSequence?, listener: DialogInterface.OnClickListener?) {
        // Positive and negative buttons are set up the same way; any value other than the handled
        // DialogInterface constants throws IllegalArgumentException.
        when (whichButton) {
            DialogInterface.BUTTON_POSITIVE -> {
                val btPos = requireView().findViewById<Button>(R.id.buttonPositive)
                btPos.text = text
                // A null listener leaves any earlier click listener on the button in place.
                if (listener != null) {
                    btPos.setOnClickListener { listener.onClick(dialog, whichButton) }
                }
                btPos.visibility = View.VISIBLE
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                val btNeg = requireView().findViewById<Button>(R.id.buttonNegative)
                btNeg.text = text
                if (listener != null) {
                    btNeg.setOnClickListener { listener.onClick(dialog, whichButton) }
                }
                btNeg.visibility = View.VISIBLE
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                TODO("it's unused in design")
            }
            else -> throw IllegalArgumentException("Invalid button type : $whichButton")
        }
        // The shared button row is revealed whenever either button is set.
        requireView().findViewById<View>(R.id.vgButtons).visibility = View.VISIBLE
    }

    fun setTitle(title: CharSequence?) {
        // A null or empty title hides the whole title area; the text is assigned either way.
        if (title == null || title.isEmpty()) {
            requireView().findViewById<View>(R.id.vgTitle).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.vgTitle).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * autoDismissMillis defaults to 3000 ms; all arguments go straight to a MessageDialog,
         * which is shown at once.
         */
        fun showMessage(context: Context, text: CharSequence?, listener: ((DialogInterface) -> Unit)? = null
                        , autoDismissMillis : Long = 3000) {
            MessageDialog(context, text, listener, autoDismissMillis).show()
        }
    }
}
