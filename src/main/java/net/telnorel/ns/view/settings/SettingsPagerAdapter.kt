/*
 * Feeds two tabs to a ViewPager: position 0 is the soccer interest picker and position 1 the
 * basketball one. Tab titles come from the Context given at construction, which must be non-null
 * whenever a title is requested.
 */
package net.telnorel.ns.view.settings

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import net.telnorel.app.R

class SettingsPagerAdapter(
        private val context: Context?,
        fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // The order here must match the titles in getPageTitle.
            0 -> InterestPreferencePickerSoccerTabFragment.newInstance()
            1 -> InterestPreferencePickerTabFragment.newInstance()
            else -> Fragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        val c = context!!
        return when (position) {
            0 -> c.getString(R.string.stat_tab_soccer)
            1 -> c.getString(R.string.stat_tab_basketball)
            else -> ""
        }
    }

    /**
     * Must match the number of positions handled in getItem and getPageTitle.
     */
    override fun getCount(): Int = 2 // 2個
}
