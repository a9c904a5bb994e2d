/*
 * Shows a team's performance stats and, for NBA, a season or playoff filter. onCreate gets the
 * activity-scoped TeamDataSharedViewModel, passes it into a TeamDataViewModel and observes
 * performance. onViewCreated binds the list adapter and either wires the spinner or hides it.
 * Spinner picks, and a fixed FIBA_GROUP for FIBA, are posted to the view model's teamState.
 */
package net.telnorel.ns.view.entitypage.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.telnorel.app.CompetitionType
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.view.section.NSRecyclerView
import net.telnorel.ns.view.rank.RankStatAdapter

class TeamPerformanceFragment : Fragment() {
    companion object Factory {
        fun newInstance(teamID: String, league: LeagueType): TeamPerformanceFragment {
            return TeamPerformanceFragment().apply {
                arguments = Bundle().apply {
                    putString("param_team_id", teamID)
                    putSerializable("param_league", league)
                }
            }
        }
    }

    private lateinit var teamID: String
    private lateinit var league: LeagueType
    private lateinit var viewModel: TeamDataViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys match those written by newInstance; missing arguments or a missing team id throw.
        teamID = requireNotNull(arguments).getString("param_team_id")!!
        league = requireNotNull(arguments).get("param_league") as LeagueType

        // Scoped to the activity, so other fragments in the same activity get this same instance.
        val sharedViewModel = ViewModelProviders.of(activity!!).get(TeamDataSharedViewModel::class.java)
        viewModel = ViewModelProviders.of(this, TeamDataViewModel.TeamDataViewModelFactory(teamID, league, sharedViewModel)).get(TeamDataViewModel::class.java)
        // Registered once in onCreate with the fragment as lifecycle owner, while the callback
        // reaches the current view.
        viewModel.performance.observe(this, Observer {
            view!!.findViewById<NSRecyclerView>(R.id.recyclerView).setItems(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_performance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<NSRecyclerView>(R.id.recyclerView).adapter = RankStatAdapter()
        // Entry order sets the spinner positions: 0 is season and 1 is playoff, matching the when
        // below.
        val adapter = ArrayAdapter(view.context, R.layout.textview_spinner, arrayOf(getString(R.string.nba_statistic_season), getString(R.string.nba_statistic_playoff)))
        adapter.setDropDownViewResource(R.layout.textview_spinner_dropdown)

        if (league == LeagueType.NBA) {
            view.findViewById<Spinner>(R.id.spinnerFilter).adapter = adapter
            view.findViewById<Spinner>(R.id.spinnerFilter).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Example: position 1 gives NBA_PLAYOFF, and any position outside 0 and 1
                    // falls back to NBA_REGULAR.
                    val competition = when (position) {
                        0 -> CompetitionType.NBA_REGULAR
                        1 -> CompetitionType.NBA_PLAYOFF
                        else -> CompetitionType.NBA_REGULAR
                    }
                    // postValue hands the value to the main thread later; if several are posted
                    // before it runs, only the last is delivered.
                    viewModel.teamState.postValue(competition)
                }
            }
        } else {
            // INVISIBLE keeps the spinner's layout space, unlike GONE.
            view.findViewById<Spinner>(R.id.spinnerFilter).visibility = View.INVISIBLE
        }

        // Posted on each view creation; leagues other than NBA and FIBA post no competition here.
        if (league == LeagueType.FIBA) viewModel.teamState.postValue(CompetitionType.FIBA_GROUP)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
