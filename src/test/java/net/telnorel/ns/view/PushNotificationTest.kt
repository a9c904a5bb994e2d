/*
 * Checks the route from a pushed message to a screen. deliver builds a custom message, hands it to
 * the handler the app registered with PushAgent and finds the posted notification by its title.
 * tap replays that notification's content intent through LauncherActivity and then MainActivity,
 * and open returns what MainActivity starts next. Before each test, setUp logs the demo account in
 * and grants READ_PHONE_STATE, so the launcher has a saved account to route straight on.
 */
package net.telnorel.ns.view

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import net.telnorel.app.AppTestRunner
import net.telnorel.app.TestSupport
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.home.TopicListActivity
import net.telnorel.ns.view.match.detail.MatchPageActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The push service's part is played here: the SDK can't reach its servers under Robolectric, so the message it
 * would deliver goes to the handler the app registered with it, and the device token to the app's register callback.
 */
@RunWith(AppTestRunner::class)
class PushNotificationTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.loginDemo()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    /** A custom message as Umeng delivers it, its payload {type, id, image, name, content}; returns what got posted. */
    private fun deliver(id: String, type: Int, name: String, content: JSONObject): Notification {
        // Every field goes in as a string, the type included, and the whole custom object is
        // serialised into body.custom as a string rather than nested as an object.
        val custom = JSONObject().put("type", "$type").put("id", id).put("image", "").put("name", name).put("content", content)
        val message = JSONObject().put("msg_id", "msg-$id").put("display_type", "custom")
            .put("body", JSONObject().put("custom", custom.toString()))
        PushAgent.getInstance(app).messageHandler.handleMessage(app, UMessage(message))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // single fails when no posted notification or several carry this title, so each delivery
        // within a test uses its own name.
        return posted.single { it.extras.getString(Notification.EXTRA_TITLE) == name }
    }

    /** Taps the notification: the launcher logs the saved account in and routes to the main screen. */
    private fun tap(notification: Notification): MainActivity {
        // savedIntent is the intent wrapped in the notification's PendingIntent, so the launcher
        // starts as a tap on the notification would start it.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        // peek leaves the start queued so the next line can pop it.
        waitUntil { shadowOf(launcher).peekNextStartedActivity() != null }
        val toMain = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        // MainActivity is built from the launcher's intent so the push's extras reach it.
        return Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
    }

    private fun open(notification: Notification): Intent {
        val main = tap(notification)
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        // Pops the start MainActivity made; the callers check its component and extras.
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun pushedArticleMatchAndTopicOpenTheirScreens() {
        val article = server.articleIds().first()
        val match = server.liveMatch("nba")
        val toArticle = deliver("n1", 1, "今日战报", JSONObject().put("key", article))
        // Types 1, 4 and 3 go with article, match and topic here, and the key is always sent as a
        // string, the match number too.
        val toMatch = deliver("n2", 4, "直播开始", JSONObject().put("key", "$match"))
        val toTopic = deliver("n3", 3, "专题", JSONObject().put("key", "1"))

        val articlePage = open(toArticle)
        assertEquals(ArticlePageActivity::class.java.name, articlePage.component!!.className)
        assertEquals(article, articlePage.getStringExtra(ArticlePageActivity.PARAM_ARTICLE_ID))
        val matchPage = open(toMatch)
        assertEquals(MatchPageActivity::class.java.name, matchPage.component!!.className)
        // The match arrives as a parcelable MatchEntry under param_match_entry, not as a bare id.
        assertEquals("$match", matchPage.getParcelableExtra<MatchEntry>("param_match_entry")!!.matchID)
        val topicPage = open(toTopic)
        assertEquals(TopicListActivity::class.java.name, topicPage.component!!.className)
        assertEquals("1", topicPage.getParcelableExtra<TopicEntry>("param_topic_entry")!!.topicID)
    }

    @Test
    fun aReplyPushOpensTheMainScreen() {
        val toApp = deliver("n4", 5, "有人回复了你", JSONObject().put("article_id", "f1").put("reply_id", "r1"))
        val main = tap(toApp)
        waitUntil { true }
        // nextStartedActivity returns null when nothing was started, so the reply push ends at the
        // main screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun loginRegistersTheDeviceToken() {
        // The token reaches the app's register callback before the launcher runs, so the
        // launcher's login of the saved account can send it along.
        PushAgent.getInstance(app).registerCallback.onSuccess("umeng-device-token-42")
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // Passes once the server lists the token under the demo user.
        waitUntil { server.pushTokens(StandInServer.DEMO_UID).any { it["token"] == "umeng-device-token-42" } }
    }
}
