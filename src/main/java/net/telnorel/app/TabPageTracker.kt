/*
 * Reports which home tab is visible to TrackingManager by mapping each tab's title string to a
 * page name. init must run first, because until then both lateinit fields are unset and any
 * tracking call throws. lastPage keeps the selected page so that pause and resume can report it
 * again.
 */
package net.telnorel.app

import android.content.Context
import com.google.android.material.tabs.TabLayout

object TabPageTracker : TabLayout.OnTabSelectedListener {

    val instance get() = this

    private lateinit var homeMap: Map<String, String>
    private lateinit var lastPage: String

    fun init(context: Context) {
        homeMap = mapOf(
            context.getString(R.string.home_tab) to "main_page",
            context.getString(R.string.live_tab) to "game_page",
            context.getString(R.string.forum_tab) to "forum_page",
            context.getString(R.string.rankings_tab) to "statistics_page",
            context.getString(R.string.my_tab) to "member_center_page"
        )
        lastPage = "main_page"
    }

    fun pauseLastPage() {
        TrackingManager.trackFragmentStop(lastPage)
    }

    fun resumeLastPage() {
        TrackingManager.trackFragmentStart(lastPage)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The lookup uses the tab's displayed text, so a null tab or a title outside the five
        // mapped strings throws IllegalStateException.
        lastPage = homeMap[tab?.text] ?: error("")
        TrackingManager.trackFragmentStart(lastPage)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        TrackingManager.trackFragmentStop(homeMap[tab?.text] ?: error(""))
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
