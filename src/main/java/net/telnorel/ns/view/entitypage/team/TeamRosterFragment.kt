/*
 * Shows a team's roster and its injured players in two lists fed by a fragment-scoped
 * TeamDataViewModel. onCreate reads the team id and league from the arguments and builds the view
 * model, and onViewCreated depends on both. It attaches one PlayerListAdapter per list, observes
 * the matching LiveData and asks the view model to fetch the roster. Player taps open the player
 * page, and team taps do nothing.
 */
package net.telnorel.ns.view.entitypage.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_team_roster.*
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.statistic.PlayerListAdapter
import net.telnorel.ns.view.statistic.StatClickListener
import net.telnorel.ns.view.statistic.StatListType

class TeamRosterFragment : Fragment() {

    companion object {
        /**
         * The argument keys here must match the ones onCreate reads back.
         */
        fun newInstance(teamID: String, league: LeagueType): TeamRosterFragment =
                TeamRosterFragment().apply {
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

        }
    }
    private fun setupRosterLists() {
        val rosterAdapter = PlayerListAdapter(StatListType.ROSTER, clickListener)
        val injuryAdapter = PlayerListAdapter(StatListType.ROSTER_INJURY, clickListener)
        rv_rosterList.adapter = rosterAdapter
        rv_injuryList.adapter = injuryAdapter
        // Both observers are bound to viewLifecycleOwner, so they are dropped when the view is
        // destroyed and a recreated view does not stack extra observers.
        viewModel.rosterList.observe(viewLifecycleOwner, RosterObserver(rosterAdapter))
        viewModel.injuryList.observe(viewLifecycleOwner, InjuryObserver(injuryAdapter))

    }

    private fun loadRoster() {
        viewModel.fetchTeamRoster()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if the fragment was created without arguments or without a team id, as
        // happens when newInstance is bypassed.
        val id = requireNotNull(arguments).getString("param_team_id")!!
        league = requireNotNull(arguments)["param_league"] as LeagueType
        // The view model is scoped to this fragment, so the factory only runs when no
        // TeamDataViewModel exists for it yet; the factory is given the EMPTY shared view model.
        viewModel = ViewModelProviders.of(
            this,
            TeamDataViewModel.TeamDataViewModelFactory(
                id,
                league,
                TeamDataSharedViewModel.EMPTY
            )
        ).get(TeamDataViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_team_roster, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRosterLists()
        loadRoster()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
