/*
 * Shows a match's history. The fragment is built through newInstance with a MatchEntry in its
 * arguments and reads that entry back in onCreate. It shares a MatchPageViewModel scoped to the
 * host activity. Once the view exists, it sets up the striped list, observes the view model's
 * matchHistory and then requests history for the entry's matchID, so each MatchHistoryData the
 * view model posts goes to bindHistory.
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
import kotlinx.android.synthetic.main.fragment_match_history.view.*
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.binding.FragmentMatchHistoryBinding
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchHistoryData
import net.telnorel.ns.view.match.list.MatchEntryAdapter
import net.telnorel.ns.view.section.NSRecyclerView

class MatchHistoryFragment : Fragment() {

    companion object {
        /**
         * Use this factory to create the fragment, because onCreate fails without arguments and
         * casts the "param_match_entry" value to MatchEntry.
         */
        fun newInstance(matchEntry: MatchEntry): MatchHistoryFragment {
            val fragment = MatchHistoryFragment()
            val args = Bundle().apply {
                putParcelable("param_match_entry", matchEntry)
            }
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var viewModel: MatchPageViewModel
    lateinit var binding: FragmentMatchHistoryBinding
    lateinit var matchEntry: MatchEntry
    lateinit var adapter: MatchEntryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args: Bundle = requireNotNull(arguments)
        matchEntry = args.get("param_match_entry") as MatchEntry
        // The view model is scoped to the activity, so every fragment that asks the same activity
        // for MatchPageViewModel gets the same instance.
        viewModel = ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_match_history, container, false)
        val view = binding.root
        binding.lifecycleOwner = activity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MatchEntryAdapter(striped = true)
        view.rv_matchList.adapter = adapter
        SportUtils.addDivider(view.rv_matchList)

        // Tying the observer to viewLifecycleOwner stops delivery once the view is destroyed, and
        // it is registered before the fetch below is requested.
        viewModel.matchHistory.observe(viewLifecycleOwner, Observer { historyData ->
            bindHistory(historyData)
        })

        viewModel.fetchMatchHistory(matchEntry.matchID)
    }

    private fun bindHistory(historyData: MatchHistoryData) {
        binding.matchHistory = historyData
        // If the fragment has no view, the list update is skipped with a safe call, while the
        // binding variable is still set.
        view?.rv_matchList?.setItems(historyData.last5Match)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
