/*
 * Shows a pager of per-league match lists chosen from the current sport type, and rebuilds it when
 * the host SportSelector reports a new sport. Registration with the selector happens in onAttach
 * and is undone in onDetach, while the pager, adapter, page listener and sub-fragment list are
 * built in onViewCreated and rebuilt by setupPager. A sport change that arrives while the fragment
 * is hidden is held in pendingRefresh until the next onHiddenChanged. showDatePicker and
 * scrollToToday go through the selected tab's MatchListSubFragment to its selected
 * MatchTabFragment and move that page's center date.
 */
package net.telnorel.ns.view.match.list

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.Fragment
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_match_list.*
import net.telnorel.app.LeagueType
import net.telnorel.app.PageChangeListener
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.view.SportSelector

class MatchListFragment : Fragment(), SportSelector.SportSelectorListener {

    companion object {

        fun newInstance(): MatchListFragment {
            return MatchListFragment()
        }

    }

    /**
     * Set only when the sport changes while hidden, and cleared by the next onHiddenChanged, which
     * then rebuilds the pager.
     */
    private var pendingRefresh = false
    lateinit var adapter: MatchListPagerAdapter
    /**
     * Assigned only when the host context implements SportSelector, so onDetach checks
     * isInitialized before unregistering.
     */
    lateinit var sportSelectorRegistration : SportSelector.SelectorRegistration

    /**
     * Stays null until onViewCreated, which is why the lifecycle callbacks call it with ?.
     */
    private var pageListener: PageChangeListener? = null

    private var subFragments : List<Fragment>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SportSelector) {
            sportSelectorRegistration = context.addListener(this)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_match_list, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        if (this::sportSelectorRegistration.isInitialized) sportSelectorRegistration.unregister()
    }

    override fun onSportTypeChanged(sportType: Int) {
        // A hidden fragment does not rebuild now, because setupPager touches matchPager and the
        // activity.
        if (isHidden) {
            pendingRefresh = true
        } else {
            setupPager()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The deferred rebuild runs before enterPage below, so the new listener is the one told
        // about the page being entered.
        if (pendingRefresh) {
            pendingRefresh = false
            setupPager()
        }
        if (hidden) {
            pageListener?.leavePage()
        } else {
            pageListener?.enterPage()
        }
    }

    override fun onPause() {
        super.onPause()
        pageListener?.leavePage()
    }

    override fun onResume() {
        super.onResume()
        pageListener?.enterPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // 0 and any unknown type show basketball, 1 shows the soccer leagues
        subFragments = when (SportUtils.getSportType(activity!!)) {
            0 -> listOf(MatchListSubFragment.newInstance(LeagueType.NBA))
            1 -> listOf(
                MatchListSubFragment.newInstance(LeagueType.PREMIER),
                MatchListSubFragment.newInstance(LeagueType.SERIE_A),
                MatchListSubFragment.newInstance(LeagueType.LA_LIGA)
            )
            else -> listOf(MatchListSubFragment.newInstance(LeagueType.NBA))
        }

        // Map keys are pager positions: for type 1 the three soccer pages 0, 1 and 2 get their own
        // key, while type 0 has a single page at position 0.
        pageListener = if (SportUtils.getSportType(activity!!) != 0) {
            PageChangeListener(
                mapOf(
                    0 to "game_premier",
                    1 to "game_serie",
                    2 to "game_liga"
                )
            )
        } else {
            PageChangeListener(
                mapOf(
                    0 to "game_nba"
                )
            )
        }

        adapter = MatchListPagerAdapter(
            context, childFragmentManager,
            SportUtils.getSportType(activity!!),
            subFragments!!
        )
        // The adapter is set before setupWithViewPager so the tab strip is built from the
        // adapter's pages.
        matchPager.adapter = adapter
        matchPager.addOnPageChangeListener(pageListener!!)
        pagerTab.setupWithViewPager(matchPager)
    }

    /**
     * Replaces the sub-fragment list, page listener and adapter to match the current sport type;
     * it needs the view, because it dereferences matchPager and pageListener without checks.
     */
    private fun setupPager() {
        subFragments = when (SportUtils.getSportType(activity!!)) {
            0 -> listOf(MatchListSubFragment.newInstance(LeagueType.NBA))
            1 -> listOf(
                MatchListSubFragment.newInstance(LeagueType.PREMIER),
                MatchListSubFragment.newInstance(LeagueType.SERIE_A),
                MatchListSubFragment.newInstance(LeagueType.LA_LIGA)
            )
            else -> listOf(MatchListSubFragment.newInstance(LeagueType.NBA))
        }
        if (::adapter.isInitialized) {
            // The fragments in this list were just created and have no views yet, so
            // MatchListSubFragment.onSportTypeChanged skips its loop for each of them.
            for (fragment in subFragments!!) {
                if (fragment is SportSelector.SportSelectorListener) {
                    fragment.onSportTypeChanged(SportUtils.getSportType(activity!!))
                }
            }
        }

        // The old listener is detached before being replaced, so it stops receiving page events
        // from matchPager.
        matchPager.removeOnPageChangeListener(pageListener!!)

        pageListener = if (SportUtils.getSportType(activity!!) != 0) {
            PageChangeListener(
                mapOf(
                    0 to "game_premier",
                    1 to "game_serie",
                    2 to "game_liga"
                )
            )
        } else {
            PageChangeListener(
                mapOf(
                    0 to "game_nba"
                )
            )
        }

        adapter = MatchListPagerAdapter(
            context, childFragmentManager,
            SportUtils.getSportType(activity!!),
            subFragments!!
        )
        matchPager.adapter = adapter
        matchPager.addOnPageChangeListener(pageListener!!)
        pagerTab.setupWithViewPager(matchPager)
    }

    /**
     * The selected top tab gives a MatchListSubFragment, whose own selected tab gives the
     * MatchTabFragment whose center date seeds and receives the picked day.
     */
    fun showDatePicker() {
        // Get current match list fragment
        val fragment = adapter.getItem(pagerTab.selectedTabPosition).getSelectedFragment()

        val cal = Calendar.getInstance()
        cal.time = fragment.centerDate

        // Date picker; the picked day is set from midnight
        val listener = object : DatePickerDialog.OnDateSetListener {

            override fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                // Calendar months are zero-based, like the month the dialog hands back, so it is
                // passed through unchanged.
                cal.set(year, month, dayOfMonth)
                cal.set(Calendar.HOUR_OF_DAY, 0)
                // Seconds and milliseconds are not reset, so they keep the values taken from the
                // old center date.
                cal.set(Calendar.MINUTE, 0)
                fragment.setCenterDate(cal.time)
            }
        }

        // These fields seed the dialog with the current center date, for example a center date in
        // March opens at month 2.
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(activity!!, listener, year, month, day).show()
    }

    /**
     * Unlike the picker, this passes the current instant with its time of day rather than
     * midnight.
     */
    fun scrollToToday() {
        // Scroll current fragment to today
        val fragment = adapter.getItem(pagerTab.selectedTabPosition).getSelectedFragment()
        fragment.setCenterDate(Date())
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
