/*
 * Shows the articles of one topic in a paged list with pull-to-refresh. start puts the topic entry
 * in the intent, and onCreate reads it back, uses it as the page title and drives a HomeViewModel.
 * Each fetchArticleByTopic call passes an offset: 0 for the first load and for refresh, and the
 * adapter's item count for the next page. The newsList observer stops the refresh spinner and
 * hands the whole list to the recycler view. Tapping an article opens it with the topics tab
 * index.
 */
package net.telnorel.ns.view.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.autoLoadMore
import net.telnorel.ns.view.article.ArticleAdapter
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.section.NSRecyclerView

class TopicListActivity : BaseActivity() {

    companion object {
        fun start(context: Context, topicEntry: TopicEntry) {
            val intent = Intent(context, TopicListActivity::class.java)
            // The topic goes in under the key that onCreate reads back, so the two strings must
            // stay equal.
            intent.putExtra("param_topic_entry", topicEntry)
            context.startActivity(intent)
        }
    }

    override val pageName: String
        get() = "main_theme_news_list"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_list)
        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        // viewModel is lateinit and is assigned here, before any listener or observer below can
        // use it.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)

        // This throws if the activity is started without the extras that start adds.
        val topicEntry = intent.extras!!.get("param_topic_entry") as TopicEntry
        title = topicEntry.title

        val adapter = ArticleAdapter(articleClickListener, false)
        findViewById<NSRecyclerView>(R.id.rv_newsList).adapter = adapter

        // Load the next page from the current item count while no topic request is running
        findViewById<NSRecyclerView>(R.id.rv_newsList).autoLoadMore({
            !viewModel.isTopicLoading()
        }) {
            (findViewById<NSRecyclerView>(R.id.rv_newsList)).adapter?.let {
                // For example, with 20 articles shown, the next request asks for articles from
                // offset 20.
                viewModel.fetchArticleByTopic(topicEntry.topicID, it.itemCount)
            }
        }

        viewModel.newsList.observe(this, Observer<List<ArticleEntry>> {
            findViewById<SwipeRefreshLayout>(R.id.container).isRefreshing = false
            findViewById<NSRecyclerView>(R.id.rv_newsList).setItems(it)
        })
        findViewById<SwipeRefreshLayout>(R.id.container).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.fetchArticleByTopic(topicEntry.topicID, 0)
            }
        })
        viewModel.fetchArticleByTopic(topicEntry.topicID, 0)
    }

    lateinit var viewModel: HomeViewModel

    private val articleClickListener = object : ItemClickCallback {
        override fun onItemClicked(id: String) {
            ArticlePageActivity.startActivity(this@TopicListActivity, id, HomeTab.TOPICS.index)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId != android.R.id.home) super.onOptionsItemSelected(item) else {
            onBackPressed();true
        }
    }

    /**
     * Copies every title change into the toolbar's tvTitle view, so assigning title in onCreate
     * also fills that view.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tvTitle).text = title
    }

}
