/*
 * Checks the home tab of the main screen under Robolectric: the banner pager, the news tabs, the
 * live-score strip, the topic tab and the switch between sports. Each test starts `MainActivity`
 * after logging in, then reaches a tab's fragment through `HomeFragment`'s pager adapter and reads
 * its adapter items or laid-out views. Expected values come from `TestSupport.server`, so order,
 * paging and live-score assertions compare the screen with server state. Taps are checked through
 * `started`, which yields the intent an activity launched, and the launched activity is built from
 * that intent where its content matters.
 */
package net.telnorel.ns.view.home

import android.content.Intent
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.app.TestSupport.layoutPass
import net.telnorel.app.TestSupport.started
import net.telnorel.app.TestSupport.textView
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.article.WebViewActivity
import net.telnorel.ns.view.forum.ForumArticlePageActivity
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.ns.view.section.NSRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class HomeTabTest {

    /**
     * Logs in before building the activity, so tabs that depend on the user load that user's data.
     */
    private fun startHome(): MainActivity {
        TestSupport.loginDemo()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun tab(main: MainActivity, index: Int): Fragment {
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // The pager adapter keeps pairs whose second element is the tab's fragment; index 0 is
        // hot, 1 latest, 2 the liked tab and 3 topics, as the tests use them.
        return home.homePagerAdapter.fragmentList[index].second as Fragment
    }

    private fun newsList(f: Fragment) = f.requireView().findViewById<NSRecyclerView>(R.id.rv_newsList)

    /** The adapter rows of a news tab (the match strip is the list's header, not a row). */
    @Suppress("UNCHECKED_CAST")
    private fun articles(f: Fragment) = (f as HomeTabFragment).newsAdapter.getItems() as List<ArticleEntry>

    @Test
    fun bannersShowAndEachOpensItsTarget() {
        val main = startHome()
        val pager = main.findViewById<ViewPager>(R.id.bannerPager)
        // five banners, wrapped by one copy at each end
        waitUntil { pager.adapter!!.count == 7 }
        val opened = mutableMapOf<String, Intent>()
        val clicked = mutableSetOf<CharSequence>()
        for (page in 1..5) {
            pager.currentItem = page
            layoutPass()
            // The pager lays out neighbouring pages too, so one position can show several banners;
            // the title set makes each banner tapped only once.
            for (shown in (0 until pager.childCount).map { pager.getChildAt(it) }) {
                if (!clicked.add(shown.findViewById<TextView>(R.id.tv_title).text)) continue
                shown.performClick()
                // Keyed by target class, so five entries mean the five banners open five different
                // activities.
                started(main).let { opened[it.component!!.className] = it }
            }
        }
        assertEquals(5, opened.size)
        val article = opened.getValue(ArticlePageActivity::class.java.name)
        assertTrue(article.getStringExtra(ArticlePageActivity.PARAM_ARTICLE_ID) in TestSupport.server.articleIds())
        // Banner taps pass source 124 to the article page.
        assertEquals(124, article.getIntExtra(ArticlePageActivity.PARAM_SOURCE, -1))
        assertEquals("1", (opened.getValue(TopicListActivity::class.java.name).extras!!.get("param_topic_entry") as TopicEntry).topicID)
        assertEquals(TestSupport.server.liveMatch("nba").toString(),
            (opened.getValue(MatchPageActivity::class.java.name).extras!!.get("param_match_entry") as MatchEntry).matchID)
        assertEquals("f1", opened.getValue(ForumArticlePageActivity::class.java.name)
            .getStringExtra(ForumArticlePageActivity.PARAM_FORUM_ARTICLE_ID))

        // the web banner's page is what WebViewActivity loads (C5)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, opened.getValue(WebViewActivity::class.java.name)).setup().get()
        val webView = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The web banner's URL must be the server's `/static/page.html`, as loaded by the
        // `WebView` that is the first child of the content view.
        assertEquals(TestSupport.server.baseUrl() + "/static/page.html", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun closingTheMainScreenStopsTheBannerAutoScroll() {
        TestSupport.loginDemo()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // the main queue's messages, read as Android keeps them (Robolectric's paused looper offers no view of them)
        val (head, next) = listOf(MessageQueue::class.java.getDeclaredField("mMessages"), Message::class.java.getDeclaredField("next")).onEach { it.isAccessible = true }
        // Walks the queue's linked list from its head; any message whose callback class is
        // `HomeFragment` or one of its nested or lambda classes counts as the auto-scroll.
        fun autoScroll() = generateSequence(head.get(Looper.getMainLooper().queue) as Message?) { next.get(it) as Message? }
            .any { it.callback?.javaClass?.name?.startsWith(HomeFragment::class.java.name) == true }
        assertTrue(autoScroll())
        // The full shutdown must remove every such message, not merely leave it unrun.
        main.pause().stop().destroy()
        assertFalse(autoScroll())
    }

    @Test
    fun newsTabsShowArticlesRefreshLoadMoreAndOpenAnArticle() {
        val main = startHome()
        val hot = tab(main, 0); val latest = tab(main, 1); val like = tab(main, 2)
        waitUntil { articles(hot).isNotEmpty() && articles(latest).isNotEmpty() && articles(like).isNotEmpty() }
        // Latest: the stand-in's newest basketball articles, one page of 10, newest first
        val ids = TestSupport.server.articleIds()
        val latestIds = articles(latest).map { it.articleID }
        assertEquals(10, latestIds.size)
        // The latest tab must keep the order of `articleIds()`: sorting the ids by their position
        // there must leave the list unchanged.
        assertEquals(latestIds, latestIds.sortedBy { ids.indexOf(it) })
        // Hot: the most liked and commented first
        val heat = articles(hot).map { it.numLike + it.numComment }
        // Heat is likes plus comments, and it must not rise down the hot list.
        assertEquals(heat.sortedDescending(), heat)

        // load more: scrolling near the end asks for the next page from offset 10
        val rv = newsList(latest)
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        layoutPass()
        waitUntil { articles(latest).size > 10 }
        // The first 10 articles must stay as they were, so more rows are appended and never
        // replace the first page.
        assertEquals(latestIds, articles(latest).take(10).map { it.articleID })

        // pull-to-refresh restarts at offset 0 and stops the spinner when the page is back
        val refresh = latest.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // Set by hand because the helper triggers the refresh listener, and the test waits for the
        // page to turn the spinner off.
        refresh.isRefreshing = true
        TestSupport.pullToRefresh(refresh)
        waitUntil { !refresh.isRefreshing }
        assertEquals(View.GONE, latest.requireView().findViewById<View>(R.id.view_NoContent).visibility)

        // a tap on a row opens the article with the tab as its source
        val first = articles(latest)[0]
        rv.scrollToPosition(0)
        layoutPass()
        // Walks up from the title's text view to the view that is a direct child of the list,
        // which is the row that takes the tap.
        textView(rv, first.title)!!.let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.parent === rv } }.performClick()
        val intent = started(main)
        assertEquals(ArticlePageActivity::class.java.name, intent.component!!.className)
        assertEquals(first.articleID, intent.getStringExtra(ArticlePageActivity.PARAM_ARTICLE_ID))
        // Article taps from the latest tab pass that tab's index as the source.
        assertEquals(HomeTab.LATEST.index, intent.getIntExtra(ArticlePageActivity.PARAM_SOURCE, -1))
    }

    @Test
    fun matchStripShowsLiveScoresAndOpensTheMatch() {
        val main = startHome()
        val strip = (tab(main, 0) as HomeTabFragment).matchListView.findViewById<RecyclerView>(R.id.rv_matchList)
        val live = TestSupport.server.liveMatch("nba")
        // Finds the strip row by the live match's home team name, then climbs to the row itself;
        // null while no such row is laid out.
        fun row() = textView(strip, TestSupport.server.match(live)!!["home_name"].toString())
            ?.let { generateSequence(it) { v -> v.parent as View }.first { v -> v.parent === strip } }
        fun shown() = row()?.let { it.findViewById<TextView>(R.id.tv_homeScore).text.toString() + ":" + it.findViewById<TextView>(R.id.tv_awayScore).text }
        fun onServer() = TestSupport.server.match(live)!!.let { "${it["home_goal"]}:${it["away_goal"]}" }
        // A layout pass runs on each poll so that rows bound after data arrives become children
        // that can be found.
        waitUntil { layoutPass(); shown() == onServer() }
        assertEquals(main.getString(R.string.match_item_status_playing), row()!!.findViewById<TextView>(R.id.tv_date).text)

        // the socket's matchInfo moves the score on the home feed
        val before = onServer()
        // Advances the server's live match one step at a time until the score actually changes, so
        // the next wait cannot pass on the old score.
        while (onServer() == before) TestSupport.server.advance(live, 1)
        waitUntil { layoutPass(); shown() == onServer() }

        row()!!.performClick()
        val intent = started(main)
        assertEquals(MatchPageActivity::class.java.name, intent.component!!.className)
        assertEquals(live.toString(), (intent.extras!!.get("param_match_entry") as MatchEntry).matchID)
    }

    @Test
    fun topicTabOpensTheTopicsArticles() {
        val main = startHome()
        val topics = tab(main, 3)
        val list = newsList(topics)
        waitUntil { layoutPass(); textView(list, "NBA战报") != null }
        textView(list, "NBA战报")!!.let { generateSequence(it) { v -> v.parent as View }.first { v -> v.parent === list } }.performClick()
        val intent = started(main)
        assertEquals(TopicListActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(TopicListActivity::class.java, intent).setup().get()
        assertEquals("NBA战报", page.findViewById<TextView>(R.id.tvTitle).text)
        val rv = page.findViewById<NSRecyclerView>(R.id.rv_newsList)
        // The adapter may not be attached yet, so a missing adapter counts as empty.
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        val firstPage = rv.adapter!!.itemCount
        rv.scrollToPosition(firstPage - 1)
        layoutPass()
        // Scrolling to the last row must append the next page, growing the adapter past its first
        // size.
        waitUntil { rv.adapter!!.itemCount > firstPage }
        rv.scrollToPosition(0)
        layoutPass()
        rv.getChildAt(0).performClick()
        val article = started(page)
        assertEquals(ArticlePageActivity::class.java.name, article.component!!.className)
        // Articles opened from a topic list carry the topics tab's index as their source.
        assertEquals(HomeTab.TOPICS.index, article.getIntExtra(ArticlePageActivity.PARAM_SOURCE, -1))
    }

    @Test
    fun likeTabOfAUserWithoutFavouritesShowsTheEmptyView() {
        TestSupport.loginWithoutNickname()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val like = tab(main, 2); val latest = tab(main, 1)
        // The user without a nickname has no favourites, so only the liked tab shows the empty
        // view, while latest still loads.
        waitUntil { articles(latest).isNotEmpty() && like.requireView().findViewById<View>(R.id.view_NoContent).visibility == View.VISIBLE }
        assertEquals(View.GONE, latest.requireView().findViewById<View>(R.id.view_NoContent).visibility)
        assertEquals(0, articles(like).size)
    }

    @Test
    fun aFailedMatchStripFetchDoesNotBlockTheNextOne() {
        // Only the next `/v2/GetMatchList` request fails; the tab that makes it is not known in
        // advance, so the test searches tabs 0 to 2.
        TestSupport.server.failOnce("/v2/GetMatchList") // one news tab's first fetch fails, as when the network drops
        val main = startHome()
        var failed: HomeTabFragment? = null
        // Stores the first tab whose view model reports a match-list error; the assignment inside
        // the lambda keeps it for the lines below.
        waitUntil { failed = (0..2).map { tab(main, it) as HomeTabFragment }.firstOrNull { it.viewModel.fetchMatchListError.value == true }; failed != null }
        TestSupport.pullToRefresh(failed!!.requireView().findViewById(R.id.refresh_layout))
        // A pull-to-refresh on that tab must fetch the strip again and fill it.
        waitUntil { failed!!.viewModel.matchList.value?.isNotEmpty() == true }
    }

    @Test
    fun switchingToFootballReloadsTheHomeLists() {
        val main = startHome()
        val latest = tab(main, 1); val topics = newsList(tab(main, 3))
        waitUntil { layoutPass(); articles(latest).isNotEmpty() && textView(topics, "NBA战报") != null }
        main.findViewById<View>(R.id.fabSportType).performClick()
        // Football topics and football articles must appear, and every latest article must be
        // football, not just the first.
        waitUntil { layoutPass(); textView(topics, "英超焦点") != null && articles(latest).isNotEmpty() && articles(latest).all { it.categoryName == "football" } }
        assertEquals(null, textView(topics, "NBA战报"))
        // and back (the choice outlives the activity)
        main.findViewById<View>(R.id.fabSportType).performClick()
        // A second tap on the same button switches back, and all latest articles must be
        // basketball again.
        waitUntil { layoutPass(); textView(topics, "NBA战报") != null && articles(latest).all { it.categoryName == "basketball" } }
    }
}
