/*
 * Reports ViewPager page changes to TrackingManager by stopping the old page's name and starting
 * the new one, with names looked up by page index.
 */
package net.telnorel.app

import androidx.viewpager.widget.ViewPager

class PageChangeListener(
    private var nameMap: Map<Int, String>,
    private var currentPage: Int = 0
) : ViewPager.OnPageChangeListener {

    fun leavePage() {
        TrackingManager.trackFragmentStop(nameMap[currentPage] ?: error(""))
    }

    fun enterPage() {
        TrackingManager.trackFragmentStart(nameMap[currentPage] ?: error(""))
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // leavePage must run before currentPage changes, so that it stops the old page.
        leavePage()
        currentPage = position
        enterPage()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
