/*
 * Shows one home tab: a paged news list in an NSRecyclerView with a match-list header above it,
 * fed by a HomeViewModel scoped to this fragment. The tab type comes from the "param_type"
 * argument that newInstance sets and onCreate reads, so instances must be built through
 * newInstance. onViewCreated builds both adapters, attaches them, wires load-more and
 * pull-to-refresh, and registers observers on matchList, fetchMatchListError and newsList before
 * issuing the first fetches. Every fetch passes the sport type that SportUtils returns for the
 * host activity. reload clears the news rows and fetches again when the tab is shown or the sport
 * changes.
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
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.SportUtils
import net.telnorel.app.R
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.autoLoadMore
import net.telnorel.ns.view.SportSelector
import net.telnorel.ns.view.article.ArticleAdapter
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.section.NSRecyclerView

class HomeTabFragment: Fragment(), SportSelector.SportSelectorListener {

    /**
     * Set once in onCreate from the arguments. It is passed to every fetchNews call, and its index
     * goes to the article page.
     */
    private lateinit var homeTabType: HomeTab
    lateinit var viewModel: HomeViewModel

    lateinit var newsAdapter: ArticleAdapter
    lateinit var matchAdapter: MatchListAdapter

    /**
     * Header view that holds rv_matchList. It is inflated in onCreateView, so it already exists
     * when onViewCreated attaches it to the news list.
     */
    lateinit var matchListView: View

    /**
     * Opens the article page for the clicked id. If the fragment has no activity, activity?.let
     * skips the click and nothing happens.
     */
    private val articleClickListener: ItemClickCallback =
        object : ItemClickCallback {
            override fun onItemClicked(id: String) {
                activity?.let {
                    ArticlePageActivity.startActivity(it,
                        id,
                        homeTabType.index
                    )
                }
            }
        }

    companion object {
        /**
         * Stores the tab as a Serializable under "param_type". onCreate reads back that same key
         * and casts it to HomeTab.
         */
        fun newInstance(type: HomeTab): HomeTabFragment {
            val frag = HomeTabFragment()
            val args = Bundle()
            args.putSerializable("param_type", type)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Empties the shown news rows at once, builds a fresh matchAdapter for the current sport, then
     * fetches news from offset 0 and the match list again.
     */
    private fun reload(){
        newsAdapter.getItems()?.clear()
        newsAdapter.notifyDataSetChanged()
        matchAdapter = MatchListAdapter(SportUtils.getSportType(activity!!))
        viewModel.fetchNews(homeTabType,0,SportUtils.getSportType(activity!!))
        viewModel.fetchMatchList("",SportUtils.getSportType(activity!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws IllegalArgumentException when there are no arguments, for example
        // when the fragment was not created through newInstance.
        val args = requireNotNull(arguments)
        homeTabType = args.get("param_type") as HomeTab
        // ViewModelProviders.of(this) scopes the view model to this fragment, so each tab instance
        // keeps its own HomeViewModel across configuration changes.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.home_tabfragment, container, false)
        // The match-list header is inflated apart from the root and kept in matchListView, so the
        // news list can attach it through setAdapterWithViews and setHeader.
        matchListView = inflater.inflate(R.layout.item_header_matchlist, container,false)
        return rootView
    }

    /**
     * Runs only on show or hide transactions. A transition to visible (hidden == false) triggers
     * reload.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // 进入了该tab
            reload()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        matchAdapter = MatchListAdapter(SportUtils.getSportType(activity!!))
        newsAdapter = ArticleAdapter(
            articleClickListener,
            true
        )

        val newsList = view.findViewById<NSRecyclerView>(R.id.rv_newsList)
        newsList.setAdapterWithViews(newsAdapter, matchListView)

        newsList.autoLoadMore(canLoadMore = { !viewModel.isNewsLoading() }
        ) {
            // The offset is newsAdapter.itemCount, so the next page starts after the rows already
            // shown. Load-more is gated on viewModel.isNewsLoading().
            viewModel.fetchNews(homeTabType, newsAdapter.itemCount, SportUtils.getSportType(activity!!))
        }

        // 下拉刷新
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // Fetches the matches and news page 0 again. The spinner is not stopped here but in the
        // newsList observer, when the news result arrives.
        refreshLayout.setOnRefreshListener {
            viewModel.fetchMatchList("",SportUtils.getSportType(activity!!))
            viewModel.fetchNews(homeTabType, 0,SportUtils.getSportType(activity!!))
        }

        // The adapter is reattached on every emission, so a matchAdapter rebuilt by reload() takes
        // over on the next list. A non-empty list sets the match header, and an empty
        // one calls removeHeader.
        viewModel.matchList.observe(viewLifecycleOwner, Observer { matches ->
            val rv = matchListView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_matchList)
            rv.adapter = matchAdapter
            if (matches.isNotEmpty()) {
                requireView().findViewById<NSRecyclerView>(R.id.rv_newsList).setHeader(matchListView)
            }else{
                requireView().findViewById<NSRecyclerView>(R.id.rv_newsList).removeHeader()
            }
            matchAdapter.submitList(matches)


        })

        // Only a true error value removes the header. A false value leaves the layout as it is.
        viewModel.fetchMatchListError.observe(viewLifecycleOwner, Observer { error ->

            if(error) requireView().findViewById<NSRecyclerView>(R.id.rv_newsList).removeHeader()
        })

        // Every emission stops the refresh spinner and shows view_NoContent only for an empty
        // list. The list goes to setItems even when it is empty.
        viewModel.newsList.observe(viewLifecycleOwner, Observer {
            val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refreshLayout.isRefreshing = false

            if (it.isNotEmpty()) {
                view.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
            }

            requireView().findViewById<NSRecyclerView>(R.id.rv_newsList).setItems(it)
        })

        // Sport Switch
        if(activity!=null && activity is MainActivity)
            (activity as MainActivity).getTabSelected().observe(viewLifecycleOwner, Observer {
                viewModel.fetchMatchList("",SportUtils.getSportType(activity!!))
            })

        // First load, issued after all observers are registered, so the first results reach them.
        viewModel.fetchNews(homeTabType,0,SportUtils.getSportType(activity!!))
        viewModel.fetchMatchList("",SportUtils.getSportType(activity!!))
    }

    override fun onSportTypeChanged(sportType: Int) {
        reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
