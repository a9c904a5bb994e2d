/*
 * Shows one tab of matches for a sort order and a league, with a horizontal date strip above a
 * match list. On view creation it centres the strip on today; this makes the view model build 61
 * dates and fetch that day's matches. Date clicks, pull-to-refresh, resume, a tap on the empty
 * view and the host's tab selection each fetch matches again for the chosen day. Showing the
 * fragment again or changing sport clears the list and centres the strip on today again. The
 * jump-to-today label shows whenever the chosen day's MM.dd differs from today's.
 */
package net.telnorel.ns.view.match.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_match_tab.view.*
import net.telnorel.app.LeagueType
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.app.SportUtils
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.SportSelector
import net.telnorel.ns.view.match.detail.MatchPageActivity

class MatchTabFragment : Fragment(), ItemClickCallback, SportSelector.SportSelectorListener {
    private lateinit var type: MatchSortOrder
    private lateinit var league: LeagueType

    companion object {
        /**
         * onCreate reads these two keys back and casts them, so a fragment built without both
         * arguments fails there.
         */
        fun newInstance(type: MatchSortOrder, league: LeagueType): MatchTabFragment {
            val fragment = MatchTabFragment()

            val args = Bundle()
            args.putSerializable("param_type", type)
            args.putSerializable("param_league", league)

            fragment.arguments = args
            return fragment
        }
    }

    lateinit var viewModel: MatchListViewModel
    lateinit var dateListAdapter: MatchDateAdapter
    lateinit var matchListAdapter: MatchEntryAdapter
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Set only by setCenterDate: hour and minute are zeroed, while seconds and milliseconds are
     * kept.
     */
    lateinit var centerDate: Date
        private set

    private val clickListener = object : MatchEntryClickListener {
        override fun onEntryClick(entry: MatchEntry) {
            activity?.let {
                MatchPageActivity.start(it, entry, league)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = requireNotNull(arguments).get("param_type") as MatchSortOrder
        league = requireNotNull(arguments).get("param_league") as LeagueType
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives view
        // recreation.
        viewModel = ViewModelProviders.of(this).get(MatchListViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_match_tab, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The list is reset only when the fragment becomes visible, not when it is hidden.
        if (!hidden)
            resetMatchList()
    }

    override fun onResume() {
        super.onResume()
        // Does nothing until the date adapter has a selected item.
        updateSelectedDate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dateListAdapter = MatchDateAdapter(this)

        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)


        view.rv_DateList.layoutManager = layoutManager
        view.rv_DateList.adapter = dateListAdapter
        view.rv_DateList.addItemDecoration(SpacingItemDecoration(
                resources.getDimension(R.dimen.dateListItemSpacing).toInt()))

        matchListAdapter = MatchEntryAdapter(clickListener)
        view.rv_matchList.adapter = matchListAdapter
        // The spinner that pull-to-refresh starts is cleared by the matchList observer.
        view.rv_matchList_container.setOnRefreshListener { updateSelectedDate() }

        view.view_NoContent.setOnClickListener {
            updateSelectedDate()
            // A tap starts the spinner by hand; the matchList observer stops it when the result
            // arrives.
            view.rv_matchList_container.isRefreshing = true
        }

        viewModel.dateList.observe(viewLifecycleOwner, Observer { dates ->
            dateListAdapter.submitList(dates) {
                // Runs once the new list is committed. Index 30 is the centre date because
                // updateDateList starts 30 days earlier, and the dimen offset sets where that item
                // sits in view.
                dateListAdapter.resetSelection()
                // scroll so the center date (position 30 of 61) is shown
                layoutManager.scrollToPositionWithOffset(
                        30,
                        resources.getDimension(R.dimen.dateListItemCenterOffset).toInt())
                val cal = Calendar.getInstance()
                val adapterFormat = SimpleDateFormat("MM.dd", Locale.getDefault())
                val todayFormat = adapterFormat.format(cal.time)
                // The selected item's label is compared with today's in the same MM.dd format the
                // strip uses.
                if (todayFormat != dateListAdapter.selectedItem?.date) {
                    view.tv_jump_to_today.visibility = View.VISIBLE
                } else {
                    view.tv_jump_to_today.visibility = View.GONE
                }
            }
        })
        viewModel.matchList.observe(viewLifecycleOwner, Observer { matchEntries ->
            if (matchEntries.isNullOrEmpty())
                setEmptyState(view, true)
            else {
                setEmptyState(view, false)
                view.rv_matchList.setItems(matchEntries)
            }
            // The spinner stops in both branches, including on an empty result.
            view.rv_matchList_container.isRefreshing = false
        })

        (activity as? MainActivity)?.getTabSelected()?.observe(viewLifecycleOwner, Observer { selected ->
            updateSelectedDate()
        })

        // Starts the first strip and fetch on today.
        setCenterDate(Date())
    }

    override fun onSportTypeChanged(sportType: Int) {
        resetMatchList()
    }

    private fun setEmptyState(view: View, empty: Boolean) {
        if (empty) {
            view.view_NoContent.visibility = View.VISIBLE
            view.rv_matchList.visibility = View.GONE
        } else {
            view.view_NoContent.visibility = View.GONE
            view.rv_matchList.visibility = View.VISIBLE
        }
    }

    override fun onItemClicked(time: String) {
        val calendar = Calendar.getInstance()
        // time holds epoch millis as text; a non-numeric string makes toLong throw.
        calendar.time = Date(time.toLong())
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0

        // The fetch uses the clicked day with hour and minute zeroed, matching the times
        // setCenterDate uses.
        fetchMatches(calendar.timeInMillis)
        val adapterFormat = SimpleDateFormat("MM.dd", Locale.getDefault())
        val selectedDate = adapterFormat.format(calendar.time)
        val todayFormat = adapterFormat.format(Calendar.getInstance().time)
        if (selectedDate != todayFormat) {
            view?.tv_jump_to_today?.visibility = View.VISIBLE
        } else {
            view?.tv_jump_to_today?.visibility = View.GONE
        }
    }

    fun setCenterDate(date: Date) {
        val today = Calendar.getInstance()
        today.time = date
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        centerDate = today.time

        // context!! and the activity!! in fetchMatches mean this must run only while the fragment
        // is attached.
        viewModel.updateDateList(centerDate, context!!)
        fetchMatches(centerDate.time)
    }

    private fun fetchMatches(date: Long) {
        viewModel.fetchMatchList(
                type, date, league.slug, SportUtils.getSportType(activity!!))
    }

    private fun updateSelectedDate() {
        // No fetch happens while nothing is selected in the strip.
        dateListAdapter.selectedItem?.let {
            val today = Calendar.getInstance()
            today.timeInMillis = it.time
            today[Calendar.HOUR_OF_DAY] = 0
            today[Calendar.MINUTE] = 0

            fetchMatches(today.timeInMillis)
        }
    }

    private fun resetMatchList() {
        // The old rows are emptied at once, so stale matches are not shown while today's fetch
        // runs.
        matchListAdapter.entries?.clear()
        matchListAdapter.notifyDataSetChanged()
        setCenterDate(Date())
    }

}
