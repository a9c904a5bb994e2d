/*
 * Shows the topics for the current sport in an NSRecyclerView, fed by the topicList of a
 * HomeViewModel scoped to this fragment. onViewCreated attaches a TopicListAdapter that reports
 * clicks back to this fragment, observes topicList, wires pull-to-refresh, and then makes the
 * first fetchTopicList call. A sport change clears the adapter and fetches again, and a topic
 * click opens TopicListActivity for that entry.
 */
package net.telnorel.ns.view.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.telnorel.app.SportUtils
import net.telnorel.app.R
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.view.SportSelector
import net.telnorel.ns.view.section.NSRecyclerView

class HomeTopicFragment: Fragment(),
    TopicClickListener,
    SportSelector.SportSelectorListener {

    lateinit var viewModel: HomeViewModel

    lateinit var adapter: TopicListAdapter

    companion object {

        fun newInstance(): HomeTopicFragment {
            return HomeTopicFragment()
        }
    }

    /**
     * Clears the shown topics before fetching, so rows for the previous sport disappear while the
     * new request runs.
     */
    private fun reload(){
        adapter.topics?.clear()
        adapter.notifyDataSetChanged()
        viewModel.fetchTopicList(SportUtils.getSportType(activity!!))

    }

    override fun onSportTypeChanged(sportType: Int) {
        reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so this instance gets its own HomeViewModel and does not share
        // the home tab's one.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.home_topicfragment, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = TopicListAdapter(this)

        val newsList = view.findViewById<NSRecyclerView>(R.id.rv_newsList)
        newsList.adapter = adapter

        // Every emission stops the spinner. A non-empty list goes to setItems and hides
        // view_NoContent. An empty list only shows view_NoContent and leaves the recycler view's
        // current items in place.
        viewModel.topicList.observe(viewLifecycleOwner, Observer {
            val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refreshLayout.isRefreshing = false

            if (it.isNotEmpty()) {
                view.findViewById<NSRecyclerView>(R.id.rv_newsList).setItems(it)
                requireView().findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
            }

        })

        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // Pull-to-refresh fetches topics again for the current sport. The spinner stops when
        // topicList next emits.
        refreshLayout.setOnRefreshListener {
            viewModel.fetchTopicList(SportUtils.getSportType(activity!!))
        }

        viewModel.fetchTopicList(SportUtils.getSportType(activity!!))

    }

    /**
     * If the fragment has no activity, activity?.let skips the click and nothing happens.
     */
    override fun onTopicClick(entry: TopicEntry) {
        activity?.let{ TopicListActivity.start(it,entry) }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
