/*
 * Shows one player's per-match stats and season averages for a chosen season and sub-season.
 * onCreate reads the player and league from the arguments, builds the PlayerDataViewModel and
 * requests the season list. The view step creates the adapters, and observeData binds the view
 * model's three streams to the spinner and the two tables. Picking a season in the spinner, or the
 * season list arriving for FIBA, sets currentSeason and calls loadStats. A tab switches
 * currentSubSeason and reloads once a season exists; these two fields are the state that every
 * loadStats call reads.
 */
package net.telnorel.ns.view.entitypage.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import net.telnorel.app.CompetitionType
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerMatchStat
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.view.section.NSRecyclerView
import net.telnorel.ns.view.statistic.StatCategory
import net.telnorel.ns.view.statistic.StatisticAdapter

class PlayerMatchRecordFragment : Fragment(), TabLayout.OnTabSelectedListener {

    companion object {

        /**
         * Stores the player and league under the same keys onCreate reads back, so renaming one
         * key means renaming both.
         */
        fun newInstance(playerEntry: PlayerEntry, league: LeagueType): PlayerMatchRecordFragment {
            val fragment = PlayerMatchRecordFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("param_player_entry", playerEntry)
                putSerializable("param_league", league)
            }
            return fragment
        }
    }

    private lateinit var playerEntry: PlayerEntry
    private lateinit var league: LeagueType
    private lateinit var viewModel: PlayerDataViewModel
    private lateinit var matchStatAdapter: StatisticAdapter
    private lateinit var seasonAvgAdapter: StatisticAdapter

    private lateinit var seasonAdapter: ArrayAdapter<CharSequence>
    private lateinit var seasonList: List<SeasonEntry>
    private lateinit var currentSeason: SeasonEntry
    private lateinit var currentSubSeason: CompetitionType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without arguments; newInstance always supplies them.
        requireNotNull(arguments).let {
            playerEntry = it["param_player_entry"] as PlayerEntry
            league = it["param_league"] as LeagueType
        }
        // The view model is scoped to this fragment and is given the EMPTY placeholder instead of
        // a shared filter source.
        viewModel = ViewModelProviders.of(this,
            PlayerDataViewModel.ViewModelFactory(playerEntry.playerID, PlayerDataSharedViewModel.EMPTY, league)).get(
            PlayerDataViewModel::class.java)
        // The season list is requested here, before any view exists; its arrival is handled in
        // observeData.
        viewModel.fetchSeasonList(league.slug)

        // Sets the starting sub-season: FIBA_GROUP for FIBA and NBA_REGULAR for every other
        // league, so the first load has a code before any tab is touched.
        currentSubSeason = if (league == LeagueType.FIBA) CompetitionType.FIBA_GROUP
            else CompetitionType.NBA_REGULAR
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_player_season_stat, container, false)
        view.run {
            // The adapters are built here rather than in onViewCreated, because onViewCreated
            // attaches them at once.
            matchStatAdapter = StatisticAdapter(inflater, StatCategory.PLAYER_PAGE_MATCH, league)
            seasonAvgAdapter = StatisticAdapter(inflater, StatCategory.PLAYER_MATCH, league)
            // Only NBA shows the season spinner and the average table; every other league hides
            // both.
            if (league != LeagueType.NBA) {
                findViewById<ConstraintLayout>(R.id.container_seasonSelector).visibility = View.GONE
                findViewById<LinearLayout>(R.id.average_container).visibility = View.GONE
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<NSRecyclerView>(R.id.rv_seasonMatchStat).setAdapterWithViews(matchStatAdapter, matchStatAdapter.createStatView(), hasDivider = false)
        view.findViewById<NSRecyclerView>(R.id.rv_seasonAvgStat).setAdapterWithViews(seasonAvgAdapter, seasonAvgAdapter.createStatView(), hasDivider = false)

        view.findViewById<RecyclerView>(R.id.rv_seasonMatchStat).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.rv_seasonAvgStat).isNestedScrollingEnabled = false
        view.findViewById<HorizontalScrollView>(R.id.avg_stat_container).isNestedScrollingEnabled = false
        view.findViewById<HorizontalScrollView>(R.id.season_stat_container).isNestedScrollingEnabled = false

        // The spinner starts empty; season names are appended when the season list arrives.
        seasonAdapter = ArrayAdapter(view.context, R.layout.support_simple_spinner_dropdown_item)
        seasonAdapter.setDropDownViewResource(R.layout.layout_spinner_item)

        view.findViewById<Spinner>(R.id.spinner_season).adapter = seasonAdapter

        view.findViewById<Spinner>(R.id.spinner_season).onItemSelectedListener = object: AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?,
                                        selectedView: View?,
                                        position: Int,
                                        id: Long) {
                // The position indexes seasonList directly, because the adapter is filled from
                // that same list in the same order.
                currentSeason = seasonList[position]
                loadStats()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // The fragment itself is the tab listener, and only onTabSelected acts.
        view.findViewById<TabLayout>(R.id.layout_seasonTab).addOnTabSelectedListener(this)

        observeData(view)
    }

    /**
     * Both requests use the current season id and sub-season code, so currentSeason must be set
     * before this runs. The results come back through the observers in observeData.
     */
    private fun loadStats() {
        viewModel.fetchPlayerMatchStatList(playerEntry.playerID, currentSeason.id, currentSubSeason.code)
        viewModel.fetchPlayerSeasonAvgStat(playerEntry.playerID, currentSeason.id, currentSubSeason.code)
    }

    /**
     * Reselecting the current tab does not reload.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    private fun observeData(view: View) {
        viewModel.seasonList.observe(viewLifecycleOwner, object: Observer<List<SeasonEntry>> {
            override fun onChanged(it: List<SeasonEntry>) {
                // Kept so the spinner listener can map a position back to a season.
                seasonList = it
                seasonAdapter.addAll(it.map { seasonEntry -> seasonEntry.name })
                seasonAdapter.notifyDataSetChanged()

                view.findViewById<Spinner>(R.id.spinner_season).setSelection(0)

                // For FIBA the spinner is hidden, so the first season is chosen and loaded here
                // instead of through a spinner selection.
                if (league == LeagueType.FIBA) {
                    currentSeason = seasonList[0]
                    loadStats()
                }
            }
        })

        // The match rows are replaced in full on each emission.
        viewModel.playerMatchStatList.observe(viewLifecycleOwner, MatchStatObserver(view))

        viewModel.playerSeasonAvgStat.observe(viewLifecycleOwner, object: Observer<PlayerStat> {
            override fun onChanged(it: PlayerStat?) {
                // A non-null stat becomes the single row of the average table after the player's
                // name, icon URL and position are copied onto it from playerEntry; null clears the
                // table.
                if (it != null) {
                    it.name = playerEntry.name
                    it.avatarURL = playerEntry.iconURL
                    it.position = playerEntry.position
                    view.findViewById<NSRecyclerView>(R.id.rv_seasonAvgStat).setItems(listOf((it)))
                } else {
                    view.findViewById<NSRecyclerView>(R.id.rv_seasonAvgStat).setItems(emptyList<PlayerStat>())
                }
            }
        })
    }

    /**
     * Matches the tab by its visible text against the sub-season strings. For example, a tab
     * reading the playoff string sets NBA_PLAYOFF and reloads; a null tab or any other text leaves
     * the sub-season unchanged.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val tabTitle = tab?.text

        when (tabTitle) {
            getString(R.string.nba_season_regular) ->
                setSubSeason(CompetitionType.NBA_REGULAR)
            getString(R.string.nba_season_preseason) ->
                setSubSeason(CompetitionType.NBA_PRESEASON)
            getString(R.string.nba_season_allstar) ->
                setSubSeason(CompetitionType.NBA_ALLSTAR)
            getString(R.string.nba_season_playoff) ->
                setSubSeason(CompetitionType.NBA_PLAYOFF)
        }
    }

    private fun setSubSeason(subSeason: CompetitionType) {
        currentSubSeason = subSeason
        // Before the season list arrives there is no season to load; its arrival loads this
        // sub-season.
        if (this::currentSeason.isInitialized) loadStats()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the fragment's root view so it can find the match list on each change.
     */
    private class MatchStatObserver(val view: View) : Observer<List<PlayerMatchStat>> {
        override fun onChanged(it: List<PlayerMatchStat>) {
            view.findViewById<NSRecyclerView>(R.id.rv_seasonMatchStat).setItems(it)
        }
    }
}
