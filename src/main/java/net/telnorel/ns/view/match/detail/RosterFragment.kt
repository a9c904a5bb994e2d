/*
 * Lists the home and away rosters of one match side by side. The match arrives through arguments,
 * and the activity-scoped view model, shared with other fragments of the same activity, supplies
 * matchRoster. onViewCreated binds two adapters and the team names, observes the roster, and then
 * requests it by match ID. Each side's name header and the no-content view follow whether that
 * side's list has entries.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.view.statistic.PlayerListAdapter
import net.telnorel.ns.view.statistic.StatListType

class RosterFragment : Fragment() {

    companion object {
        /**
         * Uses the same argument key that onCreate reads back.
         */
        fun newInstance(matchEntry: MatchEntry): RosterFragment {
            return RosterFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("param_match_entry", matchEntry)
                }
            }
        }
    }

    private lateinit var matchEntry: MatchEntry

    /**
     * This instance is the one held by the hosting activity, obtained in onCreate.
     */
    lateinit var viewModel: MatchPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireNotNull(arguments).let {
            matchEntry = it.get("param_match_entry") as MatchEntry
        }
        viewModel = ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_roster, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Both sides use the STARTER list type.
        val homeAdapter = PlayerListAdapter(StatListType.STARTER)
        val awayAdapter = PlayerListAdapter(StatListType.STARTER)

        v.findViewById<RecyclerView>(R.id.rv_homeRoster).apply {
            adapter = homeAdapter
        }

        v.findViewById<RecyclerView>(R.id.rv_awayRoster).apply {
            adapter = awayAdapter
        }

        v.findViewById<TextView>(R.id.tv_homeName).apply {
            text = matchEntry.homeName
        }
        v.findViewById<TextView>(R.id.tv_awayName).apply {
            text = matchEntry.awayName
        }

        // The roster is a list of two player lists, with home at index 0 and away at index 1.
        viewModel.matchRoster.observe(viewLifecycleOwner, Observer {
            // The adapters are updated only when exactly two lists arrive.
            if (it.size == 2) {
                homeAdapter.submitList(it[0])
                awayAdapter.submitList(it[1])
            }
            // A team's name is hidden when its list is null or empty.
            if (it[0].isNullOrEmpty()) {
                v.findViewById<TextView>(R.id.tv_homeName).visibility = View.GONE
            } else {
                v.findViewById<TextView>(R.id.tv_homeName).visibility = View.VISIBLE
            }
            if (it[1].isNullOrEmpty()) {
                v.findViewById<TextView>(R.id.tv_awayName).visibility = View.GONE
            } else {
                v.findViewById<TextView>(R.id.tv_awayName).visibility = View.VISIBLE
            }

            // The no-content view shows only when both sides are empty.
            if (it[0].isNullOrEmpty() && it[1].isNullOrEmpty()) {
                v.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
            } else {
                v.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
            }
        })

        // The fetch runs after the observer is attached and is keyed by matchID alone.
        viewModel.fetchMatchRoster(matchEntry.matchID)
    }
}
