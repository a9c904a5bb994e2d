/*
 * Builds a custom toolbar from an inflated layout, where property setters update the navigation
 * button, title text and action menu child views directly. A hidden Toolbar is added as a child so
 * code expecting a Toolbar can use one, with its title, navigation, menu and item-click calls
 * redirected to these children. The constructor inflates the layout before applying XML
 * attributes, because every setter looks up child views by id.
 */
package net.telnorel.ns.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import net.telnorel.app.R

class NsToolbar @JvmOverloads constructor(
        context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {
    /**
     * Accepts only -1 (navigation area hidden), 0 (back icon) or 1 (close icon), and any other
     * value throws. The -1 initializer sets the field without running this setter.
     */
    var navigationMode: Int = -1
        set(value) {

            field = value
            when (field) {
                -1 -> {
                    findViewById<FrameLayout>(R.id.vgNav).visibility = View.GONE
                }
                0 -> {
                    findViewById<FrameLayout>(R.id.vgNav).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivNavigation).setImageDrawable(resources.getDrawable(R.drawable.ic_nav_back, context.theme))
                }
                1 -> {
                    findViewById<FrameLayout>(R.id.vgNav).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivNavigation).setImageDrawable(resources.getDrawable(R.drawable.ic_nav_close, context.theme))
                }
                else -> throw IllegalArgumentException("incorrect mode: $field")
            }
        }
    var title: CharSequence? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvTitle).text = field
        }
    /**
     * Attaches the listener to the whole navigation container, not just its icon.
     */
    var onNavigationClickListener: OnClickListener? = null
        set(value) {
            field = value
            findViewById<FrameLayout>(R.id.vgNav).setOnClickListener(field)
        }

    // Toolbar facade that forwards menu, title and navigation calls to this view
    val toolbarDelegate: Toolbar by lazy(object: () -> Toolbar {
        override fun invoke(): Toolbar = object: Toolbar(this@NsToolbar.context) {
            override fun getTitle(): CharSequence? = this@NsToolbar.title
            override fun setTitle(title: CharSequence?) {
                this@NsToolbar.title = title
            }
            override fun setNavigationOnClickListener(listener: OnClickListener?) {
                // Runs the Toolbar implementation, then wires the same listener onto this view's
                // navigation container without updating onNavigationClickListener.
                super.setNavigationOnClickListener(listener)
                this@NsToolbar.findViewById<FrameLayout>(R.id.vgNav).setOnClickListener(listener)
            }

            override fun inflateMenu(id: Int) {
                this@NsToolbar.inflateMenu(id)
            }

            // Returns the ActionMenuView's menu, so items inflated through either class land in
            // the same place.
            override fun getMenu(): Menu = this@NsToolbar.findViewById<ActionMenuView>(R.id.actionMenuView).menu

            override fun setOnMenuItemClickListener(listener: OnMenuItemClickListener?) {
                this@NsToolbar.findViewById<ActionMenuView>(R.id.actionMenuView).setOnMenuItemClickListener(MenuItemClickAdapter(listener))
            }
        }
    })


    init {
        View.inflate(context, R.layout.view_ns_toolbar, this)
        // This first access creates the lazy delegate, which is added as a child but stays hidden.
        toolbarDelegate.visibility = View.GONE
        addView(toolbarDelegate)
        // Converts 54 dp to pixels, so a density of 2.0 gives 108 px.
        minHeight = (54 * resources.displayMetrics.density).toInt()
        // Keeps any background set from XML or a style, and falls back to the toolbar colour only
        // when none is set.
        if (background == null) {
            setBackground(ColorDrawable(resources.getColor(R.color.toolbar_background, context.theme)))
        }
        context.obtainStyledAttributes(attr, R.styleable.NsToolbar).apply {
           // When the attribute is missing, the default of -1 hides navigation.
           navigationMode = getInt(R.styleable.NsToolbar_toolbarNavigation, -1)
           title = getText(R.styleable.NsToolbar_toolbarTitle)
        }.recycle()

    }

    /**
     * Adds the resource's items to the ActionMenuView's existing menu rather than replacing them.
     */
    fun inflateMenu(menuRes: Int) {
        MenuInflater(context).inflate(menuRes, findViewById<ActionMenuView>(R.id.actionMenuView).menu)
    }

    companion object
}
