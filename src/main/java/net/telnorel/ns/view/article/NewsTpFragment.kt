/*
 * Shows a paged list of articles chosen by a list of IDs, a page type and a league, and opens an
 * article page when one is clicked. newInstance stores the three values as arguments, and onCreate
 * reads them back and gets the view model. onViewCreated fetches from offset 0 on start and on
 * pull-to-refresh, and fetches from the current item count when the list scrolls to its end. It
 * redraws the list from the view model's newsList.
 */
package net.telnorel.ns.view.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_newstp.*
import kotlinx.android.synthetic.main.fragment_newstp.view.*

import net.telnorel.app.LeagueType
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R
import net.telnorel.ns.view.autoLoadMore

class NewsTpFragment : Fragment() {


    companion object {
        fun newInstance(id: List<String>, type: PageType, league: LeagueType): NewsTpFragment {
            val fragment = NewsTpFragment()
            val arguments = Bundle()
            // The cast throws if the runtime class of the given list is not Serializable.
            arguments.putSerializable("param_news_id", id as Serializable)
            arguments.putSerializable("param_news_type", type)
            arguments.putSerializable("param_league", league)
            fragment.arguments = arguments
            return fragment
        }
    }

    private lateinit var id: List<String>
    private lateinit var type: PageType
    private lateinit var league: LeagueType
    lateinit var newsTpViewModel: NewsTpViewModel
    lateinit var newsAdapter: ArticleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without the arguments that newInstance sets.
        val args = requireNotNull(arguments)
        id = args["param_news_id"] as List<String>
        type = args["param_news_type"] as PageType
        league = args["param_league"] as LeagueType
        // The view model is scoped to the fragment, so it outlives a recreated view.
        newsTpViewModel = ViewModelProviders.of(this).get(NewsTpViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_newstp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val newsList = rv_newsList
        newsAdapter = ArticleAdapter(articleClickListener, false)

        newsList.setAdapter(newsAdapter)
        // The next page starts at the number of items already shown. canLoadMore blocks a new fetch
        // while one is running.
        newsList.autoLoadMore(canLoadMore = { !newsTpViewModel.isFetching }, loadMoreAction = {
            newsTpViewModel.fetchNewsList(league, id, newsAdapter.itemCount, type)
        })

        // A refresh restarts from offset 0 with the same league, IDs and type.
        refresh_layout.setOnRefreshListener {
            newsTpViewModel.fetchNewsList(league, id, 0, type)
        }
        newsTpViewModel.fetchNewsList(league, id, 0, type)

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        // Every emission stops the refresh spinner. An empty list shows the empty view but does
        // not call setItems, so the last items shown stay in the list.
        newsTpViewModel.newsList.observe(viewLifecycleOwner, Observer {
            view.refresh_layout.isRefreshing = false
            if (!it.isEmpty()) {
                rv_newsList.setItems(it)
                view.view_NoContent.visibility = View.GONE

            } else {
                view.view_NoContent.visibility = View.VISIBLE
            }

        })
    }


    private val articleClickListener = object : ItemClickCallback {
        override fun onItemClicked(id: String) {
            // A click that arrives while the fragment has no activity is ignored.
            activity?.let {
                ArticlePageActivity.startActivity(it, id)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
