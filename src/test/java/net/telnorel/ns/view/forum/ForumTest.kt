/*
 * Drives the forum screens under Robolectric against the test server's seeded posts, checking
 * lists, replies, likes, quoting, opening hours and error views. The reply flow is split across
 * two activities: the post page starts `ForumReplyActivity`, and `sendReply` picks that intent off
 * the shadow, builds the screen, types and submits. The forum's opening hours follow the device
 * time zone, so `setUp` moves local time to noon and `restoreZone` puts the original zone back
 * after each test. Tests read server state through `server`, so an assertion can check what was
 * stored as well as what was drawn.
 */
package net.telnorel.ns.view.forum

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.util.SimpleTimeZone
import java.util.TimeZone
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.section.NsExpandTextView
import net.telnorel.ns.view.settings.profile.ProfileEditActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Forum jobs E1–E6 against the stand-in, each on its own seeded post so that they don't disturb each other. */
@RunWith(AppTestRunner::class)
class ForumTest {
    /**
     * The default zone captured when the test instance is created, and restored after each test,
     * because `setLocalTime` changes a JVM-wide setting.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // Noon local time, inside the opening hours that
        // `replyingOutsideOpeningHoursShowsTheNotice` leaves by moving to 20:00.
        setLocalTime(12 * 60)
        TestSupport.loginDemo()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** The forum's opening hours read device local time: a time zone that puts "now" at [minuteOfDay]. */
    private fun setLocalTime(minuteOfDay: Int) {
        // The current UTC minute of the day, from 0 to 1439.
        val utcMinute = (System.currentTimeMillis() / 60_000 % 1440).toInt()
        // The offset is the wanted minute minus the UTC minute, folded into −720..719 minutes;
        // adding 2160 keeps the dividend positive. Example: noon (720) at UTC minute 100 gives
        // (720 − 100 + 2160) % 1440 − 720 = 620 min, and 100 + 620 = 720. At UTC minute 1000 it
        // gives −280, and 1000 − 280 = 720.
        TimeZone.setDefault(SimpleTimeZone(((minuteOfDay - utcMinute + 2160) % 1440 - 720) * 60_000, "forum-test"))
    }

    private fun openPost(id: String): ActivityController<ForumArticlePageActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ForumArticlePageActivity::class.java)
            .putExtra(ForumArticlePageActivity.PARAM_FORUM_ARTICLE_ID, id)
        // Returns the controller, not the activity, so a test can pause and resume the page to
        // make it reload; the wait ensures at least one reply row is laid out.
        return Robolectric.buildActivity(ForumArticlePageActivity::class.java, intent).setup()
            .also { ctl -> waitUntil { replies(ctl.get()).childCount > 0 } }
    }

    private fun replies(page: Activity) = page.findViewById<RecyclerView>(R.id.rv_comment)
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun replyAdapter(page: Activity) = replies(page).adapter as ForumReplyAdapter

    /** Opens the reply screen the page started, types [message] and sends it; returns when the screen closes. */
    private fun sendReply(page: Activity, message: String, check: (Activity) -> Unit = {}) {
        // `nextStartedActivity` removes the intent it returns, so each call to `sendReply`
        // consumes exactly one started activity.
        val next = shadowOf(page).nextStartedActivity
        assertEquals(ForumReplyActivity::class.java.name, next.component!!.className)
        val reply = Robolectric.buildActivity(ForumReplyActivity::class.java, next).setup().get()
        waitUntil { true }
        // Runs before typing, so the caller can inspect the reply screen as it opened, for example
        // its quote preview.
        check(reply)
        reply.findViewById<EditText>(R.id.et_reply).setText(message)
        reply.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting finishes the screen only after the send completes, so the server holds the
        // new reply when this returns.
        waitUntil { reply.isFinishing }
    }

    @Test
    fun forumTabListsPostsAndLoadsMore() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 2 of the main tab bar holds the forum.
        main.findViewById<TabLayout>(R.id.tabBar).getTabAt(2)!!.select()
        waitUntil { main.supportFragmentManager.fragments.any { it is ForumFragment && it.isVisible } }
        val forum = main.supportFragmentManager.fragments.first { it is ForumFragment } as ForumFragment
        assertEquals(main.getString(R.string.title_forum_basketball), text(forum.requireView(), R.id.tvTitle))
        val list = (forum.adapter.fragments[0] as ForumSubFragment).requireView().findViewById<RecyclerView>(R.id.rv_forum_article)
        // the rows and one divider line at the end
        waitUntil { list.adapter!!.itemCount > 0 }
        // The first page holds 10 posts; the extra item is the divider line.
        assertEquals(10 + 1, list.adapter!!.itemCount)

        // Scrolling to the last item makes the list request the next page, which must bring it to
        // 20 posts and the divider.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { list.adapter!!.itemCount == 20 + 1 }

        list.scrollToPosition(0)
        waitUntil { list.getChildAt(0) != null }
        val title = text(list.getChildAt(0), R.id.tv_title)
        list.getChildAt(0).performClick()
        val next = shadowOf(main).nextStartedActivity
        val page = Robolectric.buildActivity(ForumArticlePageActivity::class.java, next).setup().get()
        waitUntil { text(page.window.decorView, R.id.tv_title) == title }

        // Sport type 1 must retitle the forum and replace the list, so the first row's title must
        // differ from the basketball one.
        main.setSportType(1)
        waitUntil { text(forum.requireView(), R.id.tvTitle) == main.getString(R.string.title_forum_football) }
        val football = (forum.adapter.fragments[0] as ForumSubFragment).requireView().findViewById<RecyclerView>(R.id.rv_forum_article)
        waitUntil { football.childCount > 1 && text(football.getChildAt(0), R.id.tv_title) != title }
    }

    @Test
    fun postShowsItsRepliesNewestFirst() {
        val page = openPost("f5").get()
        // The server lists replies oldest first, while the page shows the newest at the top.
        val onServer = server.forumReplies("forum", "f5")
        assertEquals(onServer.size, replyAdapter(page).itemCount)
        val newest = onServer.last()
        assertEquals(newest["text"], text(replies(page).getChildAt(0), R.id.tv_comment))
        // a reply that quotes another shows the quoted author's text
        val quoting = onServer.indexOfLast { it["quote"] != null }
        // The list order is reversed, so server index i is child size − 1 − i: with 6 replies,
        // index 4 is child 1.
        val row = replies(page).getChildAt(onServer.size - 1 - quoting)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.view_reference).visibility)
        assertEquals(onServer.first { it["id"] == onServer[quoting]["quote"] }["text"], text(row, R.id.tv_reference_content))
    }

    @Test
    fun repliesLoadMoreAndSortByTop() {
        val page = openPost("f9").get()
        assertEquals(10, replyAdapter(page).itemCount)
        val loadMore = page.findViewById<TextView>(R.id.bt_load_more)
        // f9 has 12 replies; 10 are shown, so the button offers the 2 that are left.
        assertEquals(page.getString(R.string.forum_reply_load_more).format(2), loadMore.text.toString())
        loadMore.performClick()
        waitUntil { replyAdapter(page).itemCount == 12 }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.no_more).visibility)

        page.findViewById<Spinner>(R.id.spinner_replyType).setSelection(1)
        // Sorting by top starts again from one page of 10, whose first row must carry the highest
        // like count of all f9's replies, strictly above that of the last row shown.
        waitUntil { replyAdapter(page).itemCount == 10 }
        val top = server.forumReplies("forum", "f9").maxOf { server.likes(4, it["id"] as String) }
        assertEquals(top, replyAdapter(page).currentList[0].likesCount)
        assertTrue(top > replyAdapter(page).currentList.last().likesCount)
    }

    @Test
    fun likeAndUnlikePost() {
        val page = openPost("f8").get()
        val before = server.likes(3, "f8")
        waitUntil { text(page.window.decorView, R.id.tv_like) == "$before" }
        page.findViewById<View>(R.id.bt_toggle_like).performClick()
        // Both the server count and the label must change; waiting for both avoids reading the
        // label before the response has arrived.
        waitUntil { server.likes(3, "f8") == before + 1 && text(page.window.decorView, R.id.tv_like) == "${before + 1}" }
        assertEquals("${before + 1}", text(page.window.decorView, R.id.tv_like))
        page.findViewById<View>(R.id.bt_toggle_like).performClick()
        waitUntil { server.likes(3, "f8") == before && text(page.window.decorView, R.id.tv_like) == "$before" }
        assertEquals("$before", text(page.window.decorView, R.id.tv_like))
    }

    @Test
    fun likeReply() {
        val page = openPost("f7").get()
        val reply = replyAdapter(page).currentList[0].replyID
        val before = server.likes(4, reply)
        replies(page).getChildAt(0).findViewById<View>(R.id.view_like).performClick()
        waitUntil { server.likes(4, reply) == before + 1 }
        // The label is the count followed by the localised likes word.
        assertEquals("${before + 1}" + page.getString(R.string.Social_Likes), text(replies(page).getChildAt(0), R.id.tv_likes))
    }

    @Test
    fun replyAndQuoteAReply() {
        val ctl = openPost("f6")
        val page = ctl.get()
        page.findViewById<View>(R.id.bt_reply_footer).performClick()
        // The message has four lines so that the quote preview later has more lines than it keeps.
        sendReply(page, "主场优势\n很\n明\n显")
        val mine = server.forumReplies("forum", "f6").last()
        // The new reply must hold the text, the logged-in demo user's uid and no quote.
        assertEquals(listOf("主场优势\n很\n明\n显", 10001, null), listOf(mine["text"], mine["uid"], mine["quote"]))
        // Pausing and resuming makes the page reload its replies, so the new one appears at the
        // top.
        ctl.pause().resume()
        waitUntil { text(replies(page).getChildAt(0), R.id.tv_comment) == "主场优势\n很\n明\n显" }

        val quoted = replyAdapter(page).currentList[0]
        replies(page).getChildAt(0).findViewById<View>(R.id.view_reply).performClick()
        sendReply(page, "同意，还要看伤病") { reply ->
            waitUntil { text(reply.window.decorView, R.id.tv_quote_user) == quoted.author.nickName }
            // a quote of four lines is cut after the third, whose one character stays
            TestSupport.layoutPass()
            val content = reply.findViewById<NsExpandTextView>(R.id.tv_quote_content)
            // The preview keeps three lines; the third, a single character, is followed by an
            // ellipsis and the expand text.
            assertEquals("主场优势\n很\n明..." + content.expandText, content.text.toString())
        }
        val quote = server.forumReplies("forum", "f6").last()
        // The quoting reply must store the quoted reply's id.
        assertEquals(listOf("同意，还要看伤病", quoted.replyID), listOf(quote["text"], quote["quote"]))
        ctl.pause().resume()
        waitUntil { text(replies(page).getChildAt(0), R.id.tv_comment) == "同意，还要看伤病" }
        // The quoting row must show the quoted reply's first content block as its reference.
        assertEquals(quoted.content[0].content, text(replies(page).getChildAt(0), R.id.tv_reference_content))
    }

    @Test
    fun replyingOutsideOpeningHoursShowsTheNotice() {
        val page = openPost("f4").get()
        // 20:00 is set after the page has opened, so only the reply tap is judged against the
        // hours.
        setLocalTime(20 * 60)
        page.findViewById<View>(R.id.bt_reply_footer).performClick()
        waitUntil { page.supportFragmentManager.fragments.any { it is NsDialog } }
        val notice = page.supportFragmentManager.fragments.first { it is NsDialog } as NsDialog
        assertEquals(page.getString(R.string.archive_comment_disabled), text(notice.requireView(), R.id.tvMessage))
        // The notice replaces the reply screen: no activity may be started.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun withoutANicknameLikeAndReplyOpenTheProfile() {
        TestSupport.loginWithoutNickname()
        try {
            val page = openPost("f3").get()
            val likes = server.likes(3, "f3")
            page.findViewById<View>(R.id.bt_toggle_like).performClick()
            replies(page).getChildAt(0).findViewById<View>(R.id.view_reply).performClick()
            // Each `nextStartedActivity` call removes one intent, so these two lines check the
            // like tap and the reply tap in turn.
            assertEquals(ProfileEditActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
            assertEquals(ProfileEditActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
            waitUntil { true }
            // The like tap must not reach the server, so the count stays as it was.
            assertEquals(likes, server.likes(3, "f3"))
        } finally {
            // Restores the demo login even when an assertion fails.
            TestSupport.loginDemo()
        }
    }

    @Test
    fun aPostTwoToThreeDaysOldShowsItsDays() {
        // f24 was posted 50 h 41 min before the stand-in started
        val intent = Intent(RuntimeEnvironment.getApplication(), ForumArticlePageActivity::class.java)
            .putExtra(ForumArticlePageActivity.PARAM_FORUM_ARTICLE_ID, "f24")
        val page = Robolectric.buildActivity(ForumArticlePageActivity::class.java, intent).setup().get()
        // 50 h 41 min is 2 whole days and a little over 2 hours, so the label must show 2 days.
        waitUntil { text(page.window.decorView, R.id.tv_time) == "2天前发表" }
    }

    @Test
    fun aMissingPostShowsNoData() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ForumArticlePageActivity::class.java)
            .putExtra(ForumArticlePageActivity.PARAM_FORUM_ARTICLE_ID, "f999")
        val page = Robolectric.buildActivity(ForumArticlePageActivity::class.java, intent).setup().get()
        waitUntil { page.findViewById<View>(R.id.view_NoData).visibility == View.VISIBLE }
        assertEquals(View.GONE, page.findViewById<View>(R.id.forumArticleContent).visibility)
    }
}
