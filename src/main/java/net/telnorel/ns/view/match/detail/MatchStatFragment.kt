/*
 * Shows per-player stat tables for the home and away sides of one match. The match arrives through
 * fragment arguments, and its league picks the stat layout. The data comes from a view model
 * shared across the hosting activity. onViewCreated wires up the two stat lists and observes
 * matchStatData to toggle the empty-state, header and footer views and to fill the lists. It then
 * requests the first load; a pull-to-refresh requests again, and every emission stops the refresh
 * spinner.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.binding.FragmentMatchStatBinding
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.view.section.NSRecyclerView
import net.telnorel.ns.view.statistic.StatCategory
import net.telnorel.ns.view.statistic.StatisticAdapter

class MatchStatFragment : Fragment() {

    companion object {
        /**
         * The argument key must match the one read in onCreate.
         */
        fun newInstance(matchEntry: MatchEntry) : MatchStatFragment  {
            return MatchStatFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("param_match_entry", matchEntry)
                }
            }
        }
    }

    private lateinit var binding: FragmentMatchStatBinding
    private lateinit var viewModel: MatchPageViewModel
    private lateinit var matchEntry: MatchEntry

    private lateinit var league: LeagueType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws if the fragment was created without arguments, so newInstance is
        // the expected entry point.
        requireNotNull(arguments).let {
            matchEntry = it.get("param_match_entry") as MatchEntry
        }
        // The league name is lowercased and compared to each slug, so "NBA" matches the "nba"
        // slug. When nothing matches, NBA is used.
        league = LeagueType.values().firstOrNull { it.slug == matchEntry.leagueName.toLowerCase() } ?: LeagueType.NBA
        // The view model is scoped to the activity, so fragments in the same activity share one
        // instance and its LiveData. activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_match_stat, container, false)
        val v: View = binding.root
        if (matchEntry.status == MatchStatus.FINISHED) {
            // Hide the match stat container once the match is finished
            v.findViewById<View>(R.id.container_matchStat).visibility = View.GONE
        }

        // Uses the activity's lifecycle, not the fragment view's, for the binding's LiveData
        // observation.
        binding.lifecycleOwner = activity

        return v
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // There are two separate adapter instances, one per side, with the same category and
        // league. Each supplies its own stat header view to its list.
        val homeStatAdapter = StatisticAdapter(layoutInflater, StatCategory.PLAYER_MATCH, league)
        val awayStatAdapter = StatisticAdapter(layoutInflater, StatCategory.PLAYER_MATCH, league)

        v.findViewById<NSRecyclerView>(R.id.rv_homeStat).setAdapterWithViews(homeStatAdapter, homeStatAdapter.createStatView(), hasDivider = false)
        v.findViewById<NSRecyclerView>(R.id.rv_awayStat).setAdapterWithViews(awayStatAdapter, awayStatAdapter.createStatView(), hasDivider = false)

        // Nested scrolling is turned off on both lists and on their horizontal containers.
        v.findViewById<RecyclerView>(R.id.rv_homeStat).apply {
            isNestedScrollingEnabled = false
        }

        v.findViewById<RecyclerView>(R.id.rv_awayStat).apply {
            isNestedScrollingEnabled = false
        }

        v.findViewById<HorizontalScrollView>(R.id.homeStat_container).apply {
            isNestedScrollingEnabled = false
        }

        v.findViewById<HorizontalScrollView>(R.id.awayStat_container).apply {
            isNestedScrollingEnabled = false
        }

        viewModel.matchStatData.observe(viewLifecycleOwner, Observer {
            // A null list and an empty list are treated the same here.
            val isAwayNullOrEmpty = it.awayPlayerStat.isNullOrEmpty()
            val isHomeNullOrEmpty = it.homePlayerStat.isNullOrEmpty()
            // This is true only when both sides lack stats. A single empty side still counts as
            // having content.
            val isLoading = isAwayNullOrEmpty && isHomeNullOrEmpty

            if (isLoading) {
                v.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.footer).visibility = View.GONE
            } else {
                v.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
                v.findViewById<TextView>(R.id.footer).visibility = View.VISIBLE
            }

            // A match still playing with no stats on either side hides the whole stat container.
            if (matchEntry.status == MatchStatus.PLAYING && isLoading) {
                v.findViewById<View>(R.id.container_matchStat).visibility = View.GONE
            }

            // The tv_player header follows the away list and the tv_team header follows the home
            // list.
            if (isAwayNullOrEmpty) {
                v.findViewById<TextView>(R.id.tv_player).visibility = View.GONE
            } else {
                v.findViewById<TextView>(R.id.tv_player).visibility = View.VISIBLE
            }
            if (isHomeNullOrEmpty) {
                v.findViewById<TextView>(R.id.tv_team).visibility = View.GONE
            } else {
                v.findViewById<TextView>(R.id.tv_team).visibility = View.VISIBLE
            }

            // The binding gets the whole stat object, and each list receives its own side's
            // players.
            binding.matchStat = it
            v.findViewById<NSRecyclerView>(R.id.rv_homeStat).setItems(it.homePlayerStat)
            v.findViewById<NSRecyclerView>(R.id.rv_awayStat).setItems(it.awayPlayerStat)

            // Runs on every emission, so the spinner started by a pull-to-refresh stops when new
            // data arrives.
            v.findViewById<SwipeRefreshLayout>(R.id.container).apply {
                isRefreshing = false
            }
        })

        v.findViewById<SwipeRefreshLayout>(R.id.container).apply {
            setOnRefreshListener {
                // A pull-to-refresh fetches with needRefreshCache = true, and the first load uses false.
                viewModel.fetchMatchStatData(matchEntry, needRefreshCache = true)
            }
        }

        // Called after the observer is registered, so the result of this first fetch reaches it.
        viewModel.fetchMatchStatData(matchEntry, needRefreshCache = false)
    }
}
