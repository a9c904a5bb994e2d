/*
 * Backs two forum tabs, hot first and newest second. Each tab is a ForumSubFragment built once,
 * when the adapter is created.
 */
package net.telnorel.ns.view.forum

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import net.telnorel.app.R

class ForumPagerAdapter(private var context: Context?, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var fragments: List<Fragment> = listOf(
        ForumSubFragment.newInstance(type = ForumArticleListType.HOT),
        ForumSubFragment.newInstance(type = ForumArticleListType.NEWEST)
    )

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Titles follow the fragment order. Positions 0 and 1 need a non-null context or the !!
     * throws, and any other position gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when(position){
            0 -> context!!.getString(R.string.Social_Tap_Recommed)
            1 -> context!!.getString(R.string.Social_Tap_Newest)
            else -> ""
        }
    }
}
