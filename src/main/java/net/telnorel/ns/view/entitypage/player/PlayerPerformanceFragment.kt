/*
 * Shows a player's performance stats in a list and, for NBA players only, lets a spinner choose
 * the competition type posted to the view model's filter. newInstance packs the player ID and
 * league into arguments, and onCreate reads them back to build a fragment-scoped
 * PlayerDataViewModel tied to an activity-scoped shared view model. Each value from the view
 * model's performance LiveData is pushed into the recycler view. onViewCreated sets the list
 * adapter and wires the spinner, so filter changes from the spinner start only once the view
 * exists.
 */
package net.telnorel.ns.view.entitypage.player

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
import net.telnorel.ns.view.rank.RankStatAdapter
import net.telnorel.ns.view.section.NSRecyclerView

class PlayerPerformanceFragment : Fragment() {

    private lateinit var playerID: String
    private lateinit var league: LeagueType

    private lateinit var viewModel: PlayerDataViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required, and both keys are written by newInstance; a missing bundle,
        // player ID or league throws here rather than later.
        requireNotNull(arguments).let {
            playerID = it.getString("param_player_id")!!
            league = it["param_league"] as LeagueType
        }
        // Scoped to the activity, so every fragment of that activity that asks for it gets the
        // same instance; the profile fragment passes EMPTY instead.
        val sharedViewModel = ViewModelProviders.of(activity!!).get(PlayerDataSharedViewModel::class.java)
        // The factory is used only when this fragment has no view model yet, so a recreated
        // fragment keeps the existing instance and the values it was built with.
        viewModel = ViewModelProviders.of(this, PlayerDataViewModel.ViewModelFactory(playerID, sharedViewModel, league)).get(PlayerDataViewModel::class.java)
        viewModel.performance.observe(this, Observer {
            view!!.findViewById<NSRecyclerView>(R.id.recyclerView).setItems(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_player_performence, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<NSRecyclerView>(R.id.recyclerView).adapter = RankStatAdapter()

        // The order of these entries must match the position-to-competition mapping in the
        // listener below.
        val adapter = ArrayAdapter(view.context, R.layout.spinner_item_play_competition, arrayOf(getString(R.string.nba_season_regular), getString(R.string.nba_season_preseason), getString(R.string.nba_season_allstar), getString(R.string.nba_season_playoff)))
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item)

        if (league == LeagueType.NBA) {
            requireView().findViewById<Spinner>(R.id.spinnerFilter).adapter = adapter
            requireView().findViewById<Spinner>(R.id.spinnerFilter).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The spinner reports its initial selection too, so NBA starts on position 0,
                    // regular season; picking the third entry (position 2) posts NBA_ALLSTAR, and
                    // any unexpected position falls back to regular season.
                    viewModel.filter.postValue(when (position) {
                        0 -> CompetitionType.NBA_REGULAR
                        1 -> CompetitionType.NBA_PRESEASON
                        2 -> CompetitionType.NBA_ALLSTAR
                        3 -> CompetitionType.NBA_PLAYOFF
                        else -> CompetitionType.NBA_REGULAR
                    })
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // do nothing
                }
            }
        } else {
            // INVISIBLE keeps the spinner's space in the layout, and no filter is posted from it
            // for non-NBA leagues.
            requireView().findViewById<Spinner>(R.id.spinnerFilter).visibility = View.INVISIBLE
        }

        // FIBA gets a fixed group filter; leagues other than NBA and FIBA post no filter from this
        // fragment.
        if (league == LeagueType.FIBA) {
            viewModel.filter.postValue(CompetitionType.FIBA_GROUP)
        }
    }

    companion object PlayerPerformanceFactory {
        fun newInstance(playerID: String, league: LeagueType) = PlayerPerformanceFragment().apply {
            arguments = Bundle().apply {
                putString("param_player_id", playerID)
                putSerializable("param_league", league)
            }
        }
    }

}
