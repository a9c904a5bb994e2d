/*
 * Shows a player and team statistics comparison for one match, built through newInstance with the
 * MatchEntry in its arguments. onCreate restores the entry and takes the activity-scoped
 * MatchPageViewModel. onCreateView hides the statistics container for a PREPARED match.
 * onViewCreated attaches one adapter for player stats and one for team stats, observes
 * matchStatCompareData and then calls fetchMatchCompareData. Each delivered result sets the
 * header, empty-state and footer visibility and submits the filtered lists.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_match_stat_compare.*
import kotlinx.android.synthetic.main.fragment_match_stat_compare.view.*
import net.telnorel.app.R
import net.telnorel.ns.binding.MatchCompareBinding
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus

class MatchStatCompareFragment : Fragment() {

    companion object {
        /**
         * onCreate needs these arguments: it throws if there are none and casts the
         * "param_match_entry" value back to MatchEntry.
         */
        fun newInstance(matchEntry: MatchEntry): MatchStatCompareFragment {
            val fragment = MatchStatCompareFragment()
            val args = Bundle().apply {
                putParcelable("param_match_entry", matchEntry)
            }
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var viewModel: MatchPageViewModel
    lateinit var binding: MatchCompareBinding
    private lateinit var matchEntry: MatchEntry
    lateinit var playerAdapter: StatCompareAdapter
    lateinit var teamAdapter: StatCompareAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args: Bundle = requireNotNull(arguments)
        matchEntry = args.get("param_match_entry") as MatchEntry
        // This is the same activity-scoped view model instance that other fragments of the host
        // activity get.
        viewModel = ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_match_stat_compare, container, false)
        val view = binding.root
        // A PREPARED match has its statistics container removed from layout here, before any data
        // arrives; the observer below never makes it visible again.
        if (matchEntry.status == MatchStatus.PREPARED) {
            view.container_matchStat.visibility = View.GONE
        }
        binding.lifecycleOwner = activity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        playerAdapter = StatCompareAdapter(StatCompareType.PLAYER)
        teamAdapter = StatCompareAdapter(StatCompareType.TEAM)

        view.rv_playerCompareStat.adapter = playerAdapter
        view.rv_teamCompareStat.adapter = teamAdapter

        // The same homeData filter decides each header, the empty state and the submitted lists.
        // For example, if all 3 team stats have empty homeData and 1 of 2 player stats has some,
        // tv_team is hidden, tv_player is shown, view_NoContent stays hidden and playerAdapter
        // receives 1 item.
        viewModel.matchStatCompareData.observe(viewLifecycleOwner, Observer { compareData ->
            binding.matchCompare = compareData
            // Only stats that have home data are shown
            if (compareData.teamCompareStat.filter{it.homeData.isNotEmpty()}.isEmpty()) {
                tv_team.visibility = View.GONE
            } else {
                tv_team.visibility = View.VISIBLE
            }
            if (compareData.playerCompareStat.filter{it.homeData.isNotEmpty()}.isEmpty()) {
                tv_player.visibility = View.GONE
            } else {
                tv_player.visibility = View.VISIBLE
            }
            // The no-content view replaces the footer only when both filtered lists are empty; if
            // either list has an item, the footer is shown.
            if (compareData.playerCompareStat.filter{it.homeData.isNotEmpty()}.isEmpty() &&
                compareData.teamCompareStat.filter{it.homeData.isNotEmpty()}.isEmpty()
            ) {
                view_NoContent.visibility = View.VISIBLE
                footer.visibility = View.GONE
            } else {
                view_NoContent.visibility = View.GONE
                footer.visibility = View.VISIBLE
            }
            playerAdapter.submitList(compareData.playerCompareStat.filter{it.homeData.isNotEmpty()})
            teamAdapter.submitList(compareData.teamCompareStat.filter{it.homeData.isNotEmpty()})
        })

        // The whole MatchEntry is passed here, not only its matchID.
        viewModel.fetchMatchCompareData(matchEntry)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
