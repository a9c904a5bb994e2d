/*
 * Floating action button that flips between two sport types, 0 and 1, each with its own icon and
 * background tint. The constructor reads the initial type from a layout attribute. It then
 * installs an internal click listener that toggles the type before forwarding the click to the
 * listener given to setOnClickListener. Each actual change of type first updates the appearance
 * and then notifies the type-change listener.
 */
package net.telnorel.ns.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.telnorel.app.R

class SportTypeSwitchFloatingActionButton : FloatingActionButton {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SportTypeSwitchFloatingActionButton)
        // The default of -1 equals the property's initial value, so a missing attribute changes
        // nothing and leaves the button without a type-specific look. Any value other than -1, 0
        // and 1 makes updateAppearance throw IllegalStateException.
        this.type = typedArray.getInt(R.styleable.SportTypeSwitchFloatingActionButton_type, -1)
        super.setOnClickListener(internalClickListener)
        typedArray.recycle()
    }
    private var clickListener: View.OnClickListener? = null
    private val internalClickListener = View.OnClickListener {
        toggleType()
        clickListener?.onClick(it)
    }

    /**
     * Stores the caller's listener instead of replacing the view's own listener, so the toggle
     * runs before the caller's listener is called.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun toggleType() {
        type = opposite(type)
    }

    private var typeChangeListener: OnTypeChangeListener? = null;


    private fun updateAppearance(type: Int) {
        val resources = this.resources
        val id = when (type) {
            0 -> R.drawable.ic_soccer
            1 -> R.drawable.icon_basketball_white
            else -> error("image undefined type : $type")
        }
        val theme = this.context.theme
        this.setImageDrawable(resources.getDrawable(id, theme))

        this.backgroundTintList = ColorStateList.valueOf(
            when (type) {
                0 -> 0xFF4A90E2L
                1 -> 0xFFD9362EL
                else -> error("color undefined type : $type")
            }.toInt()
        )
    }

    var type: Int = -1
        set(value) {
            // Assigning the current value does nothing, so there is no redraw and no callback.
            if (field != value) {
                field = value
                updateAppearance(field)
                typeChangeListener?.onTypeChanged(field)
            }
        }

    interface OnTypeChangeListener {
        fun onTypeChanged(type: Int)
    }

    fun setOnTypeChangeListener(listener: OnTypeChangeListener?) {
        typeChangeListener = listener;
    }

    fun setOnTypeChangeListener(listener: (Int) -> Unit) {
        typeChangeListener = object : OnTypeChangeListener {
            override fun onTypeChanged(type: Int) {
                listener(type)
            }
        };
    }

    /**
     * Any value other than 0 maps to 0, so the first click on an untyped button (-1) selects type
     * 0.
     */
    fun opposite(type: Int) = if (type == 0) 1 else 0
}
