/*
 * Shows the forum screen: a title that follows the current sport type, and a tabbed ViewPager
 * whose pages come from ForumPagerAdapter. If the host activity implements SportSelector, the
 * fragment registers with it on attach and unregisters on detach. On a sport change,
 * setupViewPager passes the new type to the current adapter's child fragments, then rebuilds the
 * title and the adapter. If the fragment is hidden at that moment, pendingSetup defers this work
 * to onHiddenChanged. onViewCreated does the first setup, and both paths attach the same
 * pageTracker, which is told on pause that the page was left.
 */
package net.telnorel.ns.view.forum

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.telnorel.app.PageChangeListener
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.view.SportSelector

/**
 * Handles forum view.
 * This class will use ViewPager to store two fragments:
 *   1. hot topics
 *   2. newest topics
 */
class ForumFragment : Fragment(), SportSelector.SportSelectorListener {

    /**
     * Set when a sport change arrives while the fragment is hidden, so onHiddenChanged knows to
     * run setupViewPager.
     */
    private var pendingSetup = false

    override fun onSportTypeChanged(sportType: Int) {
        if (isHidden) {
            // don't process the event when the fragment is not visible
            // defer the process until fragment is visible
            pendingSetup = true
        } else {
            setupViewPager()
        }
    }

    /**
     * Assigned only when the host implements SportSelector, so onDetach checks isInitialized
     * before unregistering.
     */
    lateinit var sportSelectorRegistration: SportSelector.SelectorRegistration
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SportSelector) {
            sportSelectorRegistration = context.addListener(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_forum, container, false)

    override fun onDetach() {
        super.onDetach()
        if (this::sportSelectorRegistration.isInitialized) sportSelectorRegistration.unregister()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs the setup that was deferred because a sport change arrived while the fragment was
        // hidden.
        if (pendingSetup) {
            setupViewPager()
        }
    }

    /**
     * Assigned first in onViewCreated, then replaced by a new instance on each setupViewPager
     * call.
     */
    lateinit var adapter: ForumPagerAdapter

    // This will help track pages selected
    private val pageTracker = PageChangeListener(mapOf(0 to "forum_hot", 1 to "forum_newest"))

    private fun setupViewPager() {
        // Before onViewCreated runs, adapter is unset and there are no child pages to notify.
        if (this::adapter.isInitialized) {
            // Pages of the outgoing adapter get the new sport type before a fresh adapter replaces
            // it.
            for (fragment in adapter.fragments) {
                if (fragment is SportSelector.SportSelectorListener) {
                    fragment.onSportTypeChanged(SportUtils.getSportType(activity!!))
                }
            }
        }
        /* Set up the title of ViewPager */
        if (SportUtils.getSportType(activity!!) == 0) {
            // Sport type 0 shows the basketball title; any other value shows the football title.
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.title_forum_basketball)
        } else {
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.title_forum_football)
        }
        /* Set up the FragmentPagerAdapter */
        adapter = ForumPagerAdapter(context, childFragmentManager)
        val viewpager: ViewPager = requireView().findViewById(R.id.forumPager)
        viewpager.adapter = adapter
        viewpager.addOnPageChangeListener(pageTracker)

        /* Set up the ViewPager */
        val tab: TabLayout = requireView().findViewById(R.id.pagerTab)
        // Tabs are rebuilt from the new adapter's pages.
        tab.setupWithViewPager(viewpager)
    }

    /**
     * Same title and adapter setup as setupViewPager, minus the child notification, using the view
     * passed in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        /* Set up the title of ViewPager */
        if (SportUtils.getSportType(activity!!) == 0) {
            view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.title_forum_basketball)
        } else {
            view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.title_forum_football)
        }
        /* Set up the FragmentPagerAdapter */
        adapter = ForumPagerAdapter(context, childFragmentManager)
        val viewpager: ViewPager = view.findViewById(R.id.forumPager)
        viewpager.adapter = adapter
        viewpager.addOnPageChangeListener(pageTracker)

        /* Set up the ViewPager */
        val tab: TabLayout = view.findViewById(R.id.pagerTab)
        tab.setupWithViewPager(viewpager)
    }

    override fun onPause() {
        super.onPause()
        // Tells the tracker the current page is left whenever the fragment pauses.
        pageTracker.leavePage()
    }

    companion object {
        fun create() = ForumFragment()
    }
}
