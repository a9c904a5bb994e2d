/*
 * Opens the match page of the live NBA match on its news tab, with the first GetArticles request
 * failing. The test then checks that the empty view shows, that a pull to refresh loads the
 * server's articles about the match's teams and hides that view, and that tapping the first row
 * opens that article.
 */
package net.telnorel.ns.view.article

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.ns.view.section.NSRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class NewsTpFragmentTest {

    @Test
    fun matchPageNewsTabListsTheTeamsArticlesAndOpensOne() {
        TestSupport.loginDemo()
        val app = RuntimeEnvironment.getApplication()
        // the live NBA match, with the extras MatchPageActivity.start gives it
        val match = RepoCore.matchRepo.getMatchData(server.liveMatch("nba").toString()).data!!
        val intent = Intent(app, MatchPageActivity::class.java)
            .putExtra("param_match_entry", match.toEntry()).putExtra("param_league", match.findLeague())
        server.failOnce("/v2/GetArticles") // the first page fails, as when the network drops
        val page = Robolectric.buildActivity(MatchPageActivity::class.java, intent).setup().get()
        // The pager's third page is the news tab; the short idle lets the pager create its
        // fragment, and single() then requires exactly one.
        page.findViewById<ViewPager>(R.id.gamePager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val news = page.supportFragmentManager.fragments.filterIsInstance<NewsTpFragment>().single()
        waitUntil { news.requireView().findViewById<View>(R.id.view_NoContent).visibility == View.VISIBLE }
        TestSupport.pullToRefresh(news.requireView().findViewById(R.id.refresh_layout))
        waitUntil { news.newsAdapter.itemCount > 0 }
        val ids = news.newsAdapter.getItems()!!.map { it.articleID }
        assertTrue(server.articleIds().containsAll(ids))
        // the stand-in's reports and previews name their teams
        assertTrue(news.newsAdapter.getItems()!!.all { match.homeName in it.title || match.awayName in it.title })
        assertEquals(View.GONE, news.requireView().findViewById<View>(R.id.view_NoContent).visibility)

        // Gives the list time to lay out its children, so getChildAt(0) is the first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val list = news.requireView().findViewById<NSRecyclerView>(R.id.rv_newsList)
        list.getChildAt(0).performClick()
        // The first row's click opens ArticlePageActivity with the first listed article's id.
        assertEquals(ids[0], shadowOf(page).nextStartedActivity.getStringExtra(ArticlePageActivity.PARAM_ARTICLE_ID))
    }
}
