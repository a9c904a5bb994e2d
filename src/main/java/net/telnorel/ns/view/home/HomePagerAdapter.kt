/*
 * Backs the home screen's tab pager with four fixed pages: hot, latest and like tabs built by
 * HomeTabFragment, and a topic tab from HomeTopicFragment. Each title is paired with its fragment
 * in one lazily built list. getPageTitle, getItem and getCount all read that list, so they share
 * one order, and each fragment is created once, on first access.
 */
package net.telnorel.ns.view.home

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import net.telnorel.app.NSApplication
import net.telnorel.app.R

class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val resources: Resources = NSApplication.instance.resources

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentList[position].first
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position].second
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Pager positions follow this list's order, not the HomeTab.index values.
     */
    val fragmentList: List<Pair<String, Fragment>> by lazy {
        listOf(
                Pair(resources.getString(R.string.home_tab_hot), HomeTabFragment.newInstance(HomeTab.HOT)),
                Pair(resources.getString(R.string.home_tab_latest), HomeTabFragment.newInstance(HomeTab.LATEST)),
                Pair(resources.getString(R.string.home_tab_like), HomeTabFragment.newInstance(HomeTab.LIKE)),
                Pair(resources.getString(R.string.home_tab_topic), HomeTopicFragment.newInstance())
        )
    }
}
