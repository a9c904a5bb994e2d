/*
 * Shows one tab of forum articles, hot or newest, as chosen by the type given to newInstance. It
 * fetches through a ForumViewModel scoped to this fragment, filtered by the sport type read from
 * the activity. Fetches run on view creation, pull to refresh, scrolling to the end, a sport
 * change and when the fragment is shown again. Each published list stops the refresh spinner and
 * goes to the RecyclerView. It also sets an error flag whose observer toggles the no-content view.
 */
package net.telnorel.ns.view.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_forum_sub_layout.*
import kotlinx.android.synthetic.main.fragment_forum_sub_layout.view.*
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.view.SportSelector
import net.telnorel.ns.view.autoLoadMore

class ForumSubFragment : Fragment(), SportSelector.SportSelectorListener{
    lateinit var type: ForumArticleListType
    lateinit var viewModel: ForumViewModel
    lateinit var articleAdapter: ForumArticleAdapter
    /**
     * Opens the article page for the tapped ID. Taps after the fragment has left its activity are
     * ignored.
     */
    private val articleClickListener = object: ItemClickCallback{
        override fun onItemClicked(id: String) {
            activity?.let {
                ForumArticlePageActivity.start(it, id)
            }
        }
    }

    // Clears the shown articles and fetches the first page again
    private fun reloadArticles() {
        // Emptying and redrawing before the fetch removes rows from the old sport or tab while the
        // new page loads.
        articleAdapter.articles?.clear()
        articleAdapter.notifyDataSetChanged()
        viewModel.fetchForumArticleList(type, 0, SportUtils.getSportType(activity!!))
    }

    override fun onSportTypeChanged(sportType: Int) {
        reloadArticles()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be built through newInstance: with no arguments requireNotNull throws,
        // and a value under "param_type" that is not a ForumArticleListType fails the cast.
        type = requireNotNull(arguments).get("param_type") as ForumArticleListType
        viewModel = ViewModelProviders.of(this).get(ForumViewModel::class.java)
    }

    companion object {
        fun newInstance(type: ForumArticleListType) =
            ForumSubFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("param_type", type)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forum_sub_layout, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            reloadArticles()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val articleList = view.rv_forum_article
        articleAdapter = ForumArticleAdapter(articleClickListener)
        articleList.adapter = articleAdapter
        // Loading is skipped while a fetch is running, so reaching the end again does not start
        // overlapping requests.
        articleList.autoLoadMore(
            canLoadMore = { !viewModel.getFetching() }
        ) {
            viewModel.fetchForumArticleList(type, 0, SportUtils.getSportType(activity!!))
        }
        view.refresh_layout.setOnRefreshListener {
            viewModel.fetchForumArticleList(type, 0, SportUtils.getSportType(activity!!))
        }
        viewModel.forumArticleList.observe(this, Observer {
            view.refresh_layout.isRefreshing = false
            rv_forum_article.setItems(it)

            articleAdapter.notifyDataSetChanged()
            // A null and an empty list both raise the error flag, so the no-content view covers an
            // empty tab. Only a non-empty list clears it.
            if(it == null){
                viewModel.fetchForumArticleError.postValue(true)
            }else{
                if(it.isNullOrEmpty()){
                    viewModel.fetchForumArticleError.postValue(true)
                }else{
                    viewModel.fetchForumArticleError.postValue(false)

                }
            }
        })
        viewModel.fetchForumArticleError.observe(this, Observer {
            if (it) {
                view_NoContent.visibility = View.VISIBLE
            } else {
                view_NoContent.visibility = View.GONE
            }

        })
        // Runs after both observers are registered, so the first result updates the spinner, the
        // list and the no-content view.
        viewModel.fetchForumArticleList(type, 0, SportUtils.getSportType(activity!!))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
