/*
 * Shows team season standings for one league, which is taken from the fragment arguments. onCreate
 * reads the league, and onCreateView builds one or two stat tables for it and subscribes to the
 * StatViewModel's LiveData. onViewCreated then asks the view model to fetch, so every observer is
 * registered before a fetch starts. Team list observers post to teamStatError, whose own observer
 * switches the titles, footer and no-content view, while the football data goes through
 * FootballStatObserver and NoContentObserver. One shared listener handles clicks from every
 * adapter and opens player or team pages.
 */
package net.telnorel.ns.view.statistic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TeamSeasonStat
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import net.telnorel.ns.view.section.NSRecyclerView

class StatTabTeamStandingFragment : Fragment() {

    /**
     * Assigned in onCreateView, so onViewCreated can rely on it, but nothing earlier in the
     * lifecycle can.
     */
    private lateinit var viewModel: StatViewModel
    /**
     * Set from the arguments in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var league: LeagueType

    /**
     * Only assigned in the NBA branch of onCreateView; for any other league it stays uninitialized
     * and must not be read.
     */
    private lateinit var eastStatAdapter: StatisticAdapter
    private lateinit var westStatAdapter: StatisticAdapter

    /**
     * Shared by every adapter. Rows only exist after onCreate, so league is set by the time a
     * click arrives; activity?.let drops clicks while the fragment has no activity.
     */
    private val listener = object : StatClickListener {
        override fun onPlayerClick(entry: PlayerEntry) {
            activity?.let {
                PlayerPageActivity.launch(it, entry, league)
            }
        }

        override fun onTeamClick(entry: TeamEntry) {
            activity?.let {
                // Rows whose teamID is "-1" do not open a team page.
                if (entry.teamID != "-1") {
                    TeamPageActivity.start(it, entry, league)
                }
            }
        }
    }

    companion object {

        /**
         * Use this instead of the constructor, because onCreate requires the "param_league"
         * argument and fails without it.
         */
        fun newInstance(league: LeagueType): StatTabTeamStandingFragment {
            val fragment = StatTabTeamStandingFragment()

            val bundle = Bundle()
            bundle.putSerializable("param_league", league)

            fragment.arguments  = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireNotNull throws IllegalArgumentException when there are no arguments, and the cast
        // throws if the stored value is not a LeagueType; the key must match the one written in
        // newInstance.
        league = requireNotNull(arguments)["param_league"] as LeagueType
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_stat_tab_team_standing, container, false)

        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)

        // NBA gets two tables, east and west. PREMIER, SERIE_A and LA_LIGA get one football table,
        // and every other league gets one FIBA_RANK table titled with conference_all. Both
        // single-table layouts use rv_westStat, so it is the shared slot.
        when {
            league == LeagueType.NBA -> {
                eastStatAdapter = StatisticAdapter(inflater, StatCategory.NBA_TEAM_SEASON, league, listener)
                westStatAdapter = StatisticAdapter(inflater, StatCategory.NBA_TEAM_SEASON, league, listener)
                rootView.findViewById<NSRecyclerView>(R.id.rv_eastStat).setAdapterWithViews(
                    eastStatAdapter,
                    eastStatAdapter.createStatView(),
                    hasDivider = false
                )
                rootView.findViewById<NSRecyclerView>(R.id.rv_westStat).setAdapterWithViews(
                    westStatAdapter,
                    westStatAdapter.createStatView(),
                    hasDivider = false
                )

                rootView.findViewById<TextView>(R.id.title_east).visibility = View.VISIBLE
                rootView.findViewById<NSRecyclerView>(R.id.rv_eastStat).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.title_west).text =
                    context!!.getString(R.string.conference_west)
                // Both lists and their horizontal containers turn off nested scrolling, so they do
                // not take part in nested scrolling with an enclosing scrolling parent.
                rootView.findViewById<NSRecyclerView>(R.id.rv_eastStat).isNestedScrollingEnabled =
                    false
                rootView.findViewById<NSRecyclerView>(R.id.rv_westStat).isNestedScrollingEnabled =
                    false
                rootView.findViewById<HorizontalScrollView>(R.id.eastStat_container).isNestedScrollingEnabled =
                    false
                rootView.findViewById<HorizontalScrollView>(R.id.westStat_container).isNestedScrollingEnabled =
                    false
            }
            // Both titles and the east list are hidden here, and no adapter is created for the
            // east list.
            league == LeagueType.PREMIER || league == LeagueType.SERIE_A || league == LeagueType.LA_LIGA -> {
                rootView.findViewById<TextView>(R.id.title_east).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.title_west).visibility = View.GONE
                rootView.findViewById<NSRecyclerView>(R.id.rv_eastStat).visibility = View.GONE
                westStatAdapter = StatisticAdapter(
                    inflater,
                    StatCategory.FOOTBALL_TEAM_SEASON,
                    league,
                    listener
                )
                rootView.findViewById<NSRecyclerView>(R.id.rv_westStat).setAdapterWithViews(
                    westStatAdapter,
                    westStatAdapter.createStatView(),
                    hasDivider = false
                )

                rootView.findViewById<NSRecyclerView>(R.id.rv_westStat).isNestedScrollingEnabled =
                    false
                rootView.findViewById<HorizontalScrollView>(R.id.westStat_container).isNestedScrollingEnabled =
                    false
            }
            else -> {
                rootView.findViewById<TextView>(R.id.title_east).visibility = View.GONE
                rootView.findViewById<NSRecyclerView>(R.id.rv_eastStat).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.title_west).text =
                    context!!.getString(R.string.conference_all)
                westStatAdapter = StatisticAdapter(inflater, StatCategory.FIBA_RANK, league, listener)
                rootView.findViewById<NSRecyclerView>(R.id.rv_westStat).setAdapterWithViews(
                    westStatAdapter,
                    westStatAdapter.createStatView(),
                    hasDivider = false
                )

                rootView.findViewById<NSRecyclerView>(R.id.rv_westStat).isNestedScrollingEnabled =
                    false
                rootView.findViewById<HorizontalScrollView>(R.id.westStat_container).isNestedScrollingEnabled =
                    false
            }
        }

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not get extra observers that still hold the old rootView.
        viewModel.eastTeamStat.observe(viewLifecycleOwner, Observer<List<TeamSeasonStat>> { list ->
            rootView.findViewById<NSRecyclerView>(R.id.rv_eastStat).setItems(list)
            // postValue delivers the flag later on the main thread, not inline. All three list
            // observers overwrite the same flag, so it reflects whichever list arrived last; for
            // example, a non-empty west list arriving after an empty east list leaves it false.
            if (list == null || list.isEmpty()) viewModel.teamStatError.postValue(true) else viewModel.teamStatError.postValue(false)
        })
        viewModel.westTeamStat.observe(viewLifecycleOwner, Observer<List<TeamSeasonStat>> { list ->
            rootView.findViewById<NSRecyclerView>(R.id.rv_westStat).setItems(list)
            if (list == null || list.isEmpty()) viewModel.teamStatError.postValue(true) else viewModel.teamStatError.postValue(false)
        })
        // FIBA stats share rv_westStat with the west conference list, which matches the
        // single-table layout set up above.
        viewModel.fibaTeamStat.observe(viewLifecycleOwner, Observer<List<TeamSeasonStat>> { list ->
            rootView.findViewById<NSRecyclerView>(R.id.rv_westStat).setItems(list)
            if (list == null || list.isEmpty()) viewModel.teamStatError.postValue(true) else viewModel.teamStatError.postValue(false)
        })
        // An error hides both titles and the footer and shows view_NoContent. No error restores
        // them, which also makes title_west visible again in the football layout, where it was
        // hidden at setup.
        viewModel.teamStatError.observe(viewLifecycleOwner, Observer {
            if (it) {
                rootView.findViewById<TextView>(R.id.title_east).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.title_west).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.footer).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.title_east).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.title_west).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.footer).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
            }

            // The branch above re-shows title_east for every league, so non-NBA leagues hide it
            // again here. For example, a FIBA league with data ends with only title_west visible.
            if (league != LeagueType.NBA) {
                rootView.findViewById<TextView>(R.id.title_east).visibility = View.GONE
            }
        })

        // Football data arrives through its own LiveData and observer classes, separate from
        // teamStatError.
        viewModel.footballTeamStat.observe(viewLifecycleOwner, FootballStatObserver(rootView))
        viewModel.footballError.observe(viewLifecycleOwner, NoContentObserver(rootView))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The sport type selects which kind of season stats is loaded
        when (SportUtils.getSportType(activity!!)) {
            0 -> viewModel.fetchTeamSeasonStat(league)
            1 -> viewModel.fetchFootballSeasonStat(league)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
