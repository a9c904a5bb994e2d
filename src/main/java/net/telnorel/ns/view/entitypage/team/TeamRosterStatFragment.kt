/*
 * Shows per-player statistics for a team's roster in a single list fed by a fragment-scoped
 * TeamDataViewModel. onCreate reads the team id and league from the arguments and builds the view
 * model. onViewCreated then wires a StatisticAdapter for the PLAYER_MATCH category, observes the
 * roster statistics and requests them. Tapping a player opens the player page, and tapping a team
 * opens the team page.
 */
package net.telnorel.ns.view.entitypage.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_team_roster_stat_list.*
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.statistic.StatCategory
import net.telnorel.ns.view.statistic.StatClickListener
import net.telnorel.ns.view.statistic.StatisticAdapter

class TeamRosterStatFragment : Fragment() {

    companion object {
        fun newInstance(teamID: String, league: LeagueType): TeamRosterStatFragment =
                TeamRosterStatFragment().apply {
                    arguments = Bundle().apply {
                        putString("param_team_id", teamID)
                        putSerializable("param_league", league)
                    }
                }
    }

    private lateinit var viewModel: TeamDataViewModel
    private lateinit var league: LeagueType

    private val clickListener = object : StatClickListener {
        override fun onPlayerClick(entry: PlayerEntry) {
            activity?.let { PlayerPageActivity.launch(it, entry, league) }
        }

        override fun onTeamClick(entry: TeamEntry) {
            activity?.let {
                // A team id of "-1" gets no navigation; any other id opens the team page.
                if (entry.teamID != "-1") {
                    TeamPageActivity.start(it, entry, league)
                }
            }
        }

    }

    private fun setupStatList() {
        val adapter = StatisticAdapter(layoutInflater, StatCategory.PLAYER_MATCH, league, clickListener)
        // The adapter supplies its own stat view to the list alongside itself, with dividers
        // turned off.
        rv_list.setAdapterWithViews(adapter, adapter.createStatView(), hasDivider = false)
        rv_list.setNestedScrollingEnabled(false)
        rv_container.setNestedScrollingEnabled(false)
        // Each emission replaces the list's items, and the observer is removed with the view
        // lifecycle.
        viewModel.rosterStat.observe(
            viewLifecycleOwner,
            Observer<List<PlayerStat>> { rv_list.setItems(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if the arguments or the team id are missing, and the league cast fails in
        // the same way if its argument is absent or of another type.
        val id = requireNotNull(arguments).getString("param_team_id")!!
        league = requireNotNull(arguments)["param_league"] as LeagueType
        viewModel = ViewModelProviders.of(
            this,
            TeamDataViewModel.TeamDataViewModelFactory(id, league, TeamDataSharedViewModel.EMPTY)
        ).get(TeamDataViewModel::class.java)

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_team_roster_stat_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupStatList()
        viewModel.fetchTeamRosterStat()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
