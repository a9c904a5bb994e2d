/*
 * Shows a team's match list. newInstance stores the team id and league in the arguments, and
 * onCreate reads them back and builds a TeamDataViewModel with the EMPTY shared provider.
 * onViewCreated then binds the list adapter, observes matchList and requests matches with the
 * current time.
 */
package net.telnorel.ns.view.entitypage.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.util.Date
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.view.section.NSRecyclerView

class TeamMatchListFragment : Fragment() {
    companion object Factory {
        /**
         * Keys must match those read in onCreate; the league is stored as a Serializable.
         */
        fun newInstance(teamID: String, league: LeagueType): TeamMatchListFragment {
            return TeamMatchListFragment().apply {
                arguments = Bundle().apply {
                    putString("param_team_id", teamID)
                    putSerializable("param_league", league)
                }
            }
        }
    }

    private lateinit var viewModel: TeamDataViewModel
    private lateinit var league: LeagueType

    private fun setupList() {
        val adapter = TeamMatchAdapter(league)
        // view!! only holds between onCreateView and onDestroyView, and setupList runs from
        // onViewCreated.
        view!!.findViewById<NSRecyclerView>(R.id.rv_List).adapter = adapter
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // added again for each new view.
        viewModel.matchList.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<NSRecyclerView>(R.id.rv_List).setItems(it)
        })
    }

    private fun refreshMatches() {
        // Passes the current time in milliseconds since the epoch.
        viewModel.fetchMatchList(Date().time)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without newInstance arguments or without a team id.
        val teamId = requireNotNull(arguments).getString("param_team_id")!!
        league = requireNotNull(arguments).get("param_league") as LeagueType
        // Passing EMPTY means this screen has no shared competition filter, since reading its
        // teamState throws.
        viewModel = ViewModelProviders.of(this, TeamDataViewModel.TeamDataViewModelFactory(teamId, league, TeamDataSharedViewModel.EMPTY)).get(TeamDataViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // match list layout
        return inflater.inflate(R.layout.fragment_team_match_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        refreshMatches()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
