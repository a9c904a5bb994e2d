/*
 * Shows a level from 0 to 5 as a row of five images from view_ns_level: the first images, as many
 * as the level, are fully opaque and the rest are drawn at half alpha. All three constructors end
 * in the three-argument one, which inflates the layout and collects the images, so ivlist is
 * filled before level can be set.
 */
package net.telnorel.ns.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import net.telnorel.app.R

class NSLevelView : LinearLayout {

    /**
     * Starts at 0, but the images keep their layout alpha until level is first assigned.
     */
    private var currentLevel = 0
    private lateinit var ivlist: List<ImageView>

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.view_ns_level, this)
        val level1 = findViewById<ImageView>(R.id.iv_level1)
        val level2 = findViewById<ImageView>(R.id.iv_level2)
        val level3 = findViewById<ImageView>(R.id.iv_level3)
        val level4 = findViewById<ImageView>(R.id.iv_level4)
        val level5 = findViewById<ImageView>(R.id.iv_level5)
        ivlist = listOf(level1, level2, level3, level4, level5)
    }

    var level: Int
        get() = currentLevel
        set(value) {
            currentLevel = value
            // Out-of-range values are clamped: 7 becomes 5 (all opaque) and -2 becomes 0 (all
            // dimmed).
            if (currentLevel > 5) {
                currentLevel = 5
            } else if (currentLevel < 0) {
                currentLevel = 0
            }

            // Every image is reset to opaque before dimming, so lowering the level works too; for
            // level 3, indices 0 to 2 stay at 1 and indices 3 and 4 drop to 0.5.
            for (i in 0 until ivlist.size) {
                ivlist[i].alpha = 1F
                if (i >= currentLevel) {
                    ivlist[i].alpha = 0.5F
                }
            }
        }
}
