/*
 * Shows a match's play-by-play history as a list that loads more pages. The match comes from the
 * arguments that newInstance writes. The view model is scoped to the hosting activity, so this
 * fragment shares gameLiveMessage with LiveFragment. onViewCreated sets up the adapter and
 * requests the first page at offset 0. It registers autoLoadMore to fetch the next page only while
 * no load is running, and each emitted list either replaces the adapter contents or shows the
 * no-history label.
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
import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.PlayByPlayMessage
import net.telnorel.ns.view.autoLoadMore

class GameHistoryFragment : Fragment() {
    private lateinit var matchEntry: MatchEntry
    lateinit var viewModel: MatchPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the arguments or the match are missing, so the fragment must be created
        // through newInstance.
        matchEntry = requireNotNull(arguments).get("param_match_entry") as MatchEntry

        // Throws if the fragment is not attached. Using the activity as the scope gives this
        // fragment the same view model instance as its siblings.
        viewModel = ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_game_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val historyAdapter = PlayByPlayAdapter()
        view.findViewById<RecyclerView>(R.id.rv_gameHistory).adapter = historyAdapter
        SportUtils.addDivider(view.findViewById<RecyclerView>(R.id.rv_gameHistory))
        view.findViewById<RecyclerView>(R.id.rv_gameHistory).autoLoadMore({ !viewModel.isLoading }) {
            // The offset is the number of rows already shown. For example, with 20 rows loaded,
            // the next request asks from offset 20.
            viewModel.fetchGameHistory(matchEntry.matchID, historyAdapter.itemCount)
        }
        viewModel.gameLiveMessage.observe(viewLifecycleOwner, HistoryObserver(historyAdapter, view))
        viewModel.fetchGameHistory(matchEntry.matchID, 0)
    }

    private class HistoryObserver(private val adapter: PlayByPlayAdapter, private val view: View) : Observer<List<PlayByPlayMessage>> {
        override fun onChanged(data: List<PlayByPlayMessage>) {
            // An empty list leaves the adapter's previous rows in place and only shows the label
            // over them.
            if (data.isNotEmpty()) {
                adapter.submitList(data)
                view.findViewById<TextView>(R.id.view_noHistory).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.view_noHistory).visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(matchEntry: MatchEntry): GameHistoryFragment {
            return GameHistoryFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("param_match_entry", matchEntry)
                }
            }
        }
    }
}
