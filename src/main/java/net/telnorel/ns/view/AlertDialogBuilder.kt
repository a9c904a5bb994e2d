/*
 * Collects dialog settings through setters and copies them onto an NsDialog when apply is called.
 * The setters only store values, so they may run in any order, and apply reads whatever the fields
 * hold at that moment. Title and message are always passed on, even as null, while the list, the
 * buttons and cancelable are passed only when they are set.
 */
package net.telnorel.ns.view

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.ListAdapter

open class AlertDialogBuilder(
    val mContext: Context
)
{
    private val layoutInflater = mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private var title: CharSequence? = null
    private var message: CharSequence? = null

    private var positiveText: CharSequence? = null
    private var positiveListener: DialogInterface.OnClickListener? = null

    private var negativeText: CharSequence? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    private var neutralText: CharSequence? = null
    private var neutralListener: DialogInterface.OnClickListener? = null

    /**
     * Null is the starting value, and it means apply leaves the dialog's own cancelable setting
     * untouched.
     */
    private var cancelable: Boolean? = null

    private var items: Array<CharSequence>? = null // show list value
    private var adapter: ListAdapter? = null // show list value
    private var itemListener: DialogInterface.OnClickListener? = null

    fun setTitle(text: CharSequence?) {
        this.title = text
    }

    fun setMessage(text: CharSequence?) {
        this.message = text
    }

    fun setItemListener(listener: DialogInterface.OnClickListener?) {
        this.itemListener = listener
    }

    fun setPositiveText(text: CharSequence?) {
        this.positiveText = text
    }

    fun setPositiveListener(listener: DialogInterface.OnClickListener?) {
        this.positiveListener = listener
    }

    fun setNegativeText(text: CharSequence?) {
        this.negativeText = text
    }

    fun setNegativeListener(listener: DialogInterface.OnClickListener?) {
        this.negativeListener = listener
    }

    fun setCancelable(cancelable: Boolean?) {
        this.cancelable = cancelable
    }

    fun setAdapter(adapter: ListAdapter?) {
        this.adapter = adapter
    }

    /**
     * Can be called on several dialogs, because the builder keeps its values after each apply.
     */
    fun apply(dialog: NsDialog) {
        dialog.setTitle(title)
        dialog.setMessage(message)

        // The adapter goes on before items, and both share itemListener, so one listener serves
        // whichever list source is set.
        adapter?.also {
            dialog.setAdapter(it, itemListener)
        }
        items?.also {
            dialog.setItems(it, itemListener)
        }
        // A button is added only when its text is set, so a listener stored without text is never
        // attached.
        positiveText?.also {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, it, positiveListener)
        }
        negativeText?.also {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, it, negativeListener)
        }
        neutralText?.also {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, it, neutralListener)
        }
        cancelable?.also {
            dialog.setCancelable(it)
        }
    }
}
