/*
 * Drives ArticlePageActivity and CommentPageActivity with the demo login and compares what their
 * lists and counters show with what the server reports for comments, replies and likes. open is
 * the usual entry: it logs in, builds the page, waits until both the article and its comments have
 * loaded and lays the views out. rowOf turns a text into the RecyclerView row that holds it, so a
 * test can click a row or one of its buttons. shownComments reads the adapter's data rather than
 * the views. Tests that change likes, comments or the account's lock read their expectations from
 * the server before and after the action.
 */
package net.telnorel.ns.view.article

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import java.time.Duration
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.app.TestSupport.layoutPass
import net.telnorel.app.TestSupport.started
import net.telnorel.app.TestSupport.textView
import net.telnorel.ns.entity.CommentData
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.ShareOptionDialog
import net.telnorel.ns.view.home.HomeFragment
import net.telnorel.ns.view.home.HomeTab
import net.telnorel.ns.view.home.HomeTabFragment
import net.telnorel.ns.view.settings.profile.ProfileEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInServer

@RunWith(AppTestRunner::class)
class ArticlePageTest {

    /**
     * Walks up the parents from the TextView holding the text until it reaches the view whose
     * parent is the list, which is the row item itself; textView must find the text among laid-out
     * views or the !! fails.
     */
    private fun rowOf(list: RecyclerView, text: String) =
        generateSequence(textView(list, text)!!) { it.parent as View }.first { it.parent === list }

    /**
     * Kept so a test can recreate the page later through the same controller.
     */
    private lateinit var controller: ActivityController<ArticlePageActivity>

    /**
     * The tab index passed in the intent is HomeTab.LATEST, as when the article is opened from the
     * latest-news tab. After both LiveData values arrive, a layout pass binds the rows that rowOf
     * and textView need.
     */
    private fun open(articleId: String): ArticlePageActivity {
        TestSupport.loginDemo()
        val intent = ArticlePageActivity.createIntent(RuntimeEnvironment.getApplication(), articleId, HomeTab.LATEST.index)
        return Robolectric.buildActivity(ArticlePageActivity::class.java, intent).also { controller = it }.setup().get().also { page ->
            waitUntil { page.viewModel.articleContent.value != null && page.viewModel.commentList.value != null }
            layoutPass()
        }
    }

    /**
     * currentList is the adapter's data, so comments whose rows aren't laid out still count.
     */
    private fun shownComments(page: Activity, list: Int = R.id.rv_comment) =
        (page.findViewById<RecyclerView>(list).adapter as CommentAdapter).currentList

    /** The stand-in's comments of an article as the page lists them by time: newest first. */
    private fun byTime(articleId: String) = server.comments(articleId).reversed().map { it["body"] }

    @Test
    fun newsItemOpensTheArticleWithBodyLikesAndComments() {
        TestSupport.loginDemo()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // The latest-news tab is the pager's second entry, and its list has to load before a row
        // can be clicked.
        val latest = home.homePagerAdapter.fragmentList[1].second as HomeTabFragment
        waitUntil { !latest.newsAdapter.getItems().isNullOrEmpty() }
        layoutPass()
        val entry = latest.newsAdapter.getItems()!![0]
        val rv = latest.requireView().findViewById<RecyclerView>(R.id.rv_newsList)
        // Clicking the first entry's row starts the article page from MainActivity, and the page
        // is then built from that started intent.
        rowOf(rv, entry.title).performClick()

        val page = Robolectric.buildActivity(ArticlePageActivity::class.java, started(main)).setup().get()
        // The layout pass runs inside the wait so newly bound rows can show the title before the
        // predicate checks for it.
        waitUntil { layoutPass(); page.viewModel.commentList.value != null && textView(page.window.decorView, entry.title) != null }
        layoutPass()
        val article = page.viewModel.articleContent.value!!
        // More than one content block, with the first block's text found inside rv_content.
        assertTrue(article.content.size > 1)
        assertNotNull(textView(page.findViewById(R.id.rv_content), article.content[0].content))
        assertEquals(server.likes(0, entry.articleID).toString(), page.findViewById<TextView>(R.id.tv_likes).text)
        assertEquals(server.comments(entry.articleID).size.toString(), page.findViewById<TextView>(R.id.tv_comments).text)
        // The page lists comments newest first, so the server's list reversed must equal the
        // adapter's.
        assertEquals(byTime(entry.articleID), shownComments(page).map { it.content })

        // a similar article opens another article page
        val similar = article.similarArticle!![0]
        // Clicking a similar article's row starts another ArticlePageActivity carrying that
        // article's id.
        rowOf(page.findViewById(R.id.rv_similarArticle), similar.title).performClick()
        assertEquals(similar.articleID, started(page).getStringExtra(ArticlePageActivity.PARAM_ARTICLE_ID))
    }

    @Test
    fun theCommentCountScrollsTheCommentTitleToTheTop() {
        // The article with the most comments is used because NestedScrollView clamps scrollY to
        // its content height, so a long page is needed for the comment title to reach the top.
        val page = open(server.articleIds().maxByOrNull { server.comments(it).size }!!)
        val scroll = page.findViewById<NestedScrollView>(R.id.scrollView)
        val title = page.findViewById<View>(R.id.tv_commentTitle)
        // Sums each view's top from the title up to the scroll view's only child, which gives the
        // title's offset within the scrolled content. For example, 40 inside a card at 1200 gives
        // 1240.
        val top = generateSequence(title) { it.parent as View }.takeWhile { it !== scroll.getChildAt(0) }.sumOf { it.top }
        page.findViewById<View>(R.id.btn_comment).performClick()
        // Lets the smooth scroll's animation time pass on the main looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        scroll.computeScroll()   // what the next drawn frame does: a smooth scroll moves on when the view draws
        // A positive offset keeps the check from passing merely because nothing scrolled and
        // scrollY stayed 0.
        assertTrue(top > 0)
        assertEquals(top, scroll.scrollY)
    }

    @Test
    fun likeAndUnlikeTheArticle() {
        val id = server.articleIds()[2]
        val page = open(id)
        val before = server.likes(0, id)
        // The first click likes and the second unlikes; each time the counter is awaited first,
        // then the server's count is checked.
        page.findViewById<View>(R.id.btn_like).performClick()
        waitUntil { page.findViewById<TextView>(R.id.tv_likes).text == (before + 1).toString() }
        assertEquals(before + 1, server.likes(0, id))
        page.findViewById<View>(R.id.btn_like).performClick()
        waitUntil { page.findViewById<TextView>(R.id.tv_likes).text == before.toString() }
        assertEquals(before, server.likes(0, id))
    }

    @Test
    fun shareUsesTheSystemChooserWithoutWeChat() {
        val page = open(server.articleIds()[0])
        page.findViewById<View>(R.id.btn_share).performClick()
        // With no WeChat package installed, tapping share starts the system chooser directly
        // instead of showing ShareOptionDialog.
        val chooser = started(page)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val article = page.viewModel.articleContent.value!!
        // The shared text is share_text formatted with the article's title and its sharable link.
        assertEquals(page.getString(R.string.share_text, article.title, article.sharableLink), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun shareOffersWeChatWhereItIsInstalled() {
        val app = RuntimeEnvironment.getApplication()
        // WeChat as the SDK recognises it: its package, signed with the certificate the SDK checks for
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        // Robolectric's package manager reports this package as installed, with the signature read
        // above.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(certificate))
        })
        val page = open(server.articleIds()[0])
        page.findViewById<View>(R.id.btn_share).performClick()
        waitUntil { page.supportFragmentManager.fragments.any { it is ShareOptionDialog } }
        val dialog = page.supportFragmentManager.fragments.first { it is ShareOptionDialog } as ShareOptionDialog
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.vgWechat).visibility)
        // Nothing has been started yet, because with WeChat present the dialog comes up in place
        // of the chooser.
        assertNull(shadowOf(page).nextStartedActivity)
        // Chat: the request goes to WeChat once the thumbnail is loaded
        dialog.requireView().findViewById<View>(R.id.vgWechat).performClick()
        // The request is started from the application after the thumbnail loads, so the
        // application's queue is polled until a start appears.
        var toWeChat: Intent? = null
        waitUntil { toWeChat = shadowOf(app).nextStartedActivity; toWeChat != null }
        assertEquals("com.tencent.mm", toWeChat!!.component!!.packageName)
        assertEquals(page.viewModel.articleContent.value!!.sharableLink, toWeChat!!.getStringExtra("_wxwebpageobject_webpageUrl"))
        assertEquals(0, toWeChat!!.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))   // WXSceneSession
        // The thumbnail bytes must be present and non-empty.
        assertTrue(toWeChat!!.getByteArrayExtra("_wxobject_thumbdata")!!.isNotEmpty())
        // turned while the dialog shows: the page shows it again, once
        page.findViewById<View>(R.id.btn_share).performClick()
        // The dialog is opened again before the page is recreated.
        waitUntil { page.supportFragmentManager.fragments.any { it is ShareOptionDialog } }
        val turned = controller.recreate().get()
        // Passes only when exactly one ShareOptionDialog remains after recreation and its data
        // survived, so a duplicate or an empty copy keeps the wait going.
        waitUntil { turned.supportFragmentManager.fragments.filterIsInstance<ShareOptionDialog>().map { it.data != null } == listOf(true) }
    }

    @Test
    fun commentsListByTimeAndByTopLikes() {
        val id = server.articleIds()[1]
        val page = open(id)
        assertEquals(byTime(id), shownComments(page).map { it.content })
        // Spinner position 1 lists comments by likes.
        page.findViewById<Spinner>(R.id.spinner_commentType).setSelection(1)
        // Most likes first, and among equal likes the newer create_at first; of two comments with
        // 3 likes, the later-created one leads.
        val top = server.comments(id).sortedWith(compareByDescending<Map<String, Any?>> { it["likes"] as Int }
            .thenByDescending { (it["create_at"] as Number).toLong() }).map { it["body"] }
        waitUntil { layoutPass(); shownComments(page).map { it.content } == top }
        assertEquals(server.comments(id).maxOf { it["likes"] as Int }, shownComments(page)[0].numLikes)
    }

    @Test
    fun postedCommentShowsAfterReloadAndOnTheServer() {
        val id = server.articleIds()[3]
        val page = open(id)
        // The nanoTime suffix makes the text unique, so the check on the first row can't match a
        // comment posted by an earlier run.
        val text = "评论测试 " + System.nanoTime()
        page.findViewById<EditText>(R.id.edit_comment).setText(text)
        page.findViewById<View>(R.id.btn_send).performClick()
        waitUntil { shownComments(page).firstOrNull()?.content == text }
        // After posting, the input is cleared and the counter matches the server's count.
        assertEquals("", page.findViewById<EditText>(R.id.edit_comment).text.toString())
        assertEquals(server.comments(id).size.toString(), page.findViewById<TextView>(R.id.tv_comments).text)
        val posted = server.comments(id).last()
        assertEquals(text, posted["body"])
        // The newest comment on the server is the one just posted, under uid 10001.
        assertEquals(10001, posted["uid"])
        // a new visit lists it too
        assertEquals(text, shownComments(open(id)).first().content)
    }

    @Test
    fun likeACommentInTheList() {
        val id = server.articleIds()[4]
        val page = open(id)
        // The first comment not yet liked is picked, so the click is a like rather than an unlike
        // and the server count must rise by exactly one.
        val target = shownComments(page).first { !it.iLike }
        rowOf(page.findViewById(R.id.rv_comment), target.content).findViewById<View>(R.id.iv_like).performClick()
        waitUntil { shownComments(page).first { it.commentID == target.commentID }.iLike }
        assertEquals(target.numLikes + 1, server.likes(1, target.commentID))
        // Rebinds the row so tv_numCLike shows the new count before its text is read.
        layoutPass()
        assertEquals((target.numLikes + 1).toString(),
            rowOf(page.findViewById(R.id.rv_comment), target.content).findViewById<TextView>(R.id.tv_numCLike).text)
    }

    private fun openReplies(articleId: String): Pair<CommentData, CommentPageActivity> {
        val page = open(articleId)
        // The first listed comment that has replies is picked, and clicking its row starts
        // CommentPageActivity.
        val comment = shownComments(page).first { it.numReply > 0 }
        rowOf(page.findViewById(R.id.rv_comment), comment.content).performClick()
        val replies = Robolectric.buildActivity(CommentPageActivity::class.java, started(page)).setup().get()
        waitUntil { replies.viewModel.commentList.value != null }
        layoutPass()
        return comment to replies
    }

    @Test
    fun commentOpensItsReplies() {
        val (comment, page) = openReplies(server.articleIds()[0])
        assertEquals(comment.content, page.findViewById<TextView>(R.id.tv_commentContent).text)
        assertEquals(comment.userName, page.findViewById<TextView>(R.id.tv_userName).text)
        // Replies are listed in the server's order, not reversed as comments are, and the reply
        // counter matches their number.
        assertEquals(server.replies(comment.commentID).map { it["body"] }, shownComments(page, R.id.rv_replyList).map { it.content })
        assertEquals(server.replies(comment.commentID).size.toString(), page.findViewById<TextView>(R.id.tv_numCReply).text)
    }

    @Test
    fun replyShowsAfterReloadAndOnTheServer() {
        val (comment, page) = openReplies(server.articleIds()[1])
        val text = "回复测试 " + System.nanoTime()
        page.findViewById<EditText>(R.id.edit_comment).setText(text)
        page.findViewById<View>(R.id.btn_send).performClick()
        // A new reply shows last in the list, and last on the server too.
        waitUntil { shownComments(page, R.id.rv_replyList).lastOrNull()?.content == text }
        assertEquals(text, server.replies(comment.commentID).last()["body"])
        assertEquals(10001, server.replies(comment.commentID).last()["uid"])
    }

    @Test
    fun likeTheCommentAndAReplyOnItsPage() {
        val (comment, page) = openReplies(server.articleIds()[2])
        val before = server.likes(1, comment.commentID)
        // Whether this click likes or unlikes depends on iLike at load, so both the expected count
        // and the reply's later step branch on it.
        val liked = comment.iLike
        page.findViewById<View>(R.id.btn_like).performClick()
        waitUntil { server.likes(1, comment.commentID) != before }
        assertEquals(if (liked) before - 1 else before + 1, server.likes(1, comment.commentID))
        // A count of 0 shows as an empty label: 1 liked and then unliked gives "", and 3 gives
        // "3".
        waitUntil { page.findViewById<TextView>(R.id.tv_numCLike).text == server.likes(1, comment.commentID).let { if (it == 0) "" else "$it" } }

        val reply = shownComments(page, R.id.rv_replyList).first()
        val replyLikes = server.likes(2, reply.commentID)
        rowOf(page.findViewById(R.id.rv_replyList), reply.content).findViewById<View>(R.id.iv_like).performClick()
        // Waits until the reply's iLike has flipped; the server count then moves by one in the
        // direction the flip implies.
        waitUntil { shownComments(page, R.id.rv_replyList).first { it.commentID == reply.commentID }.iLike != reply.iLike }
        assertEquals(if (reply.iLike) replyLikes - 1 else replyLikes + 1, server.likes(2, reply.commentID))
    }

    @Test
    fun blankCommentIsIgnored() {
        val id = server.articleIds()[5]
        val page = open(id)
        val count = server.comments(id).size
        page.findViewById<EditText>(R.id.edit_comment).setText("   ")
        page.findViewById<View>(R.id.btn_send).performClick()
        // Lets any work the click posted run before the server's comment count is compared.
        layoutPass()
        assertEquals(count, server.comments(id).size)
        // Whitespace-only input is not sent, and the field keeps it as typed.
        assertEquals("   ", page.findViewById<EditText>(R.id.edit_comment).text.toString())
    }

    @Test
    fun withoutANicknameLikingAndCommentingOpenTheProfileEditor() {
        TestSupport.loginWithoutNickname()
        val id = server.articleIds()[0]
        // Opened with a null tab index, and only the article is awaited, because neither click
        // below needs the comments.
        val page = Robolectric.buildActivity(ArticlePageActivity::class.java,
            ArticlePageActivity.createIntent(RuntimeEnvironment.getApplication(), id, null)).setup().get()
        waitUntil { page.viewModel.articleContent.value != null }
        val likes = server.likes(0, id)
        page.findViewById<View>(R.id.btn_like).performClick()
        // Without a nickname, liking opens ProfileEditActivity instead of liking, so the likes
        // count stays as it was.
        assertEquals(ProfileEditActivity::class.java.name, started(page).component!!.className)
        // Tapping the comment field likewise opens the profile editor.
        page.findViewById<View>(R.id.edit_comment).performClick()
        assertEquals(ProfileEditActivity::class.java.name, started(page).component!!.className)
        assertEquals(likes, server.likes(0, id))
    }

    @Test
    fun aLockedAccountCannotComment() {
        server.setLocked(StandInServer.DEMO_UID, true)
        try {
            val page = open(server.articleIds()[0])
            val edit = page.findViewById<EditText>(R.id.edit_comment)
            // For a locked account the input is disabled and its hint becomes
            // profile_complete_needed.
            assertFalse(edit.isEnabled)
            assertEquals(page.getString(R.string.profile_complete_needed), edit.hint)
        } finally {
            // Unlocks the demo account even when an assertion fails, because later tests log in
            // with it.
            server.setLocked(StandInServer.DEMO_UID, false)
        }
    }
}
