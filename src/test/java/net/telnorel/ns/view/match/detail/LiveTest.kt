/*
 * Robolectric tests drive the Live tab of the match page against TestSupport.server, checking what
 * the page shows and what the server stores. Each test opens the page through MatchScreens, then
 * acts on views, on the server or on an extra socket client. Because the page and server update
 * asynchronously, every check polls with TestSupport.waitUntil. The chat holds updates arriving
 * within 500 ms of the last one shown, so chat tests space their events with pause500. Server-side
 * changes such as a locked account or a second client are undone in finally blocks, so later tests
 * start from the same state.
 */
package net.telnorel.ns.view.match.detail

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import java.util.UUID
import net.telnorel.app.AppTestRunner
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.SocketComm
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.match.list.MatchScreens
import net.telnorel.ns.view.settings.profile.ProfileEditActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LiveTest {

    /** Another seeded user (account "p" + phone, password "pass" + uid) on its own socket, in the match's channel. */
    private class SecondClient(private val channel: String) {
        /**
         * forceNew gives this client its own connection, so it is not shared with the app's socket
         * to the same URL, and the connection uses only the websocket transport.
         */
        private val socket = IO.socket(TestSupport.server.baseUrl(), IO.Options().apply { forceNew = true; transports = arrayOf("websocket") })
        @Volatile var joined = false
        @Volatile var users = 0
        init {
            // The handshake is chained: connecting emits login, the login reply emits joinChannel,
            // and that reply sets joined. The constructor blocks until the chain completes, so a
            // SecondClient is already in the channel once it is built.
            socket.on(Socket.EVENT_CONNECT) { socket.emit("login", JSONObject().put("type", 1).put("account", "p13800138002").put("password", "pass10002").put("token", "")) }
            socket.on("login") { socket.emit("joinChannel", JSONObject().put("channel_id", channel)) }
            socket.on("joinChannel") { joined = true }
            // Holds the latest user_count from each channelInfo push;
            // leavingThePageLeavesTheChannel watches it drop from 2 to 1.
            socket.on("channelInfo") { users = (it[0] as JSONObject).getJSONObject("Data").getInt("user_count") }
            socket.connect()
            TestSupport.waitUntil { joined }
        }
        /**
         * The multicast goes to everyone in the channel, so the page receives it as another user's
         * chat line.
         */
        fun say(text: String) = socket.emit("multicast", JSONObject().put("channel_id", channel).put("msg", text).put("msg_type", 1))
        fun close() = socket.disconnect()
    }

    /** From the start: the matches tab, today's live NBA row, its match page on the Live tab. */
    private fun openLive(login: () -> Unit = { TestSupport.loginDemo() }): ActivityController<MatchPageActivity> {
        val main = MatchScreens.start(login).get()
        return MatchScreens.open(main, MatchScreens.tab(main, 0), "进行中")
    }
    /**
     * The match id comes from the MatchEntry that the list put into the launching intent and is
     * parsed as an Int.
     */
    private val MatchPageActivity.id get() = intent.getParcelableExtra<MatchEntry>("param_match_entry")!!.matchID.toInt()
    private val MatchPageActivity.chat get() = findViewById<RecyclerView>(R.id.rv_chatroom).adapter as ChatMessageAdapter
    /**
     * Checks the adapter's currentList, i.e. the last list submitted, not the rows laid out on
     * screen.
     */
    private fun MatchPageActivity.shows(text: String) = chat.currentList.any { it.message == text }
    /**
     * Sends through onEditorAction with IME_ACTION_SEND, the same path the keyboard's send key
     * takes.
     */
    private fun MatchPageActivity.send(text: String) = findViewById<EditText>(R.id.edit_chatMessage).run { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEND) }
    /**
     * Eight characters of a random UUID let a test find its own message in server chat that
     * earlier tests also wrote to.
     */
    private fun unique(prefix: String) = "$prefix ${UUID.randomUUID().toString().take(8)}"
    private fun serverHas(id: Int, text: String) = TestSupport.server.chat(id).any { it["msg"] == text }
    /** The chat holds list updates closer than 500 ms to the last one shown for the looper's clock, so events meant to show are spaced. */
    private fun pause500() { val end = System.currentTimeMillis() + 600; TestSupport.waitUntil { System.currentTimeMillis() > end } }

    @Test
    fun theChatShowsItsHistoryTheAppsMessageAndASecondClientsMessage() {
        val page = openLive().get()
        // The chat must show exactly the server's last 30 messages, in server order.
        val history = TestSupport.server.chat(page.id).takeLast(30).map { it["msg"] }
        TestSupport.waitUntil { page.chat.currentList.map { it.message } == history }
        TestSupport.waitUntil { page.findViewById<TextView>(R.id.tv_userCount).text.isNotEmpty() }

        // Spaces the send from the history update so the new message is not held.
        pause500()
        val mine = unique("主队加油")
        page.send(mine)
        TestSupport.waitUntil { page.shows(mine) }
        val line = TestSupport.server.chat(page.id).last()
        // The server stored the sent text under the demo user's uid.
        assertEquals(listOf(mine, StandInServer.DEMO_UID), listOf(line["msg"], line["from_uid"]))
        // The input field is cleared after a successful send.
        assertEquals("", page.findViewById<EditText>(R.id.edit_chatMessage).text.toString())

        pause500()
        val other = SecondClient("${page.id}")
        try {
            // The online-count label updates once the second client has joined.
            TestSupport.waitUntil { page.findViewById<TextView>(R.id.tv_userCount).text == "2 人在线" }
            pause500()
            val theirs = unique("客队加油")
            other.say(theirs)
            TestSupport.waitUntil { page.shows(theirs) }
            // The newest row carries the second account's nickname, not the demo user's.
            assertEquals("小明", page.chat.currentList.last().nickname)

            // a message right after the last one shown shows once its 500 ms are over
            pause500()
            val (first, next) = listOf(unique("一"), unique("二"))
            other.say(first)
            TestSupport.waitUntil { page.shows(first) }
            other.say(next)
            // next arrives less than 500 ms after first is shown, so it is held; each poll
            // advances the main looper's clock by 100 ms until the held update is released.
            TestSupport.waitUntil { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); page.shows(next) }
        } finally { other.close() }
    }

    @Test
    fun thePlayByPlayAndTheScoreFollowTheMatch() {
        val page = openLive().get()
        // This adapter holds the play-by-play rows.
        val plays = page.findViewById<RecyclerView>(R.id.rv_liveMessage).adapter!!
        TestSupport.waitUntil { plays.itemCount > 0 }
        val before = plays.itemCount
        // Advances the match on the server by 3; the test expects at least three new play rows to
        // follow.
        TestSupport.server.advance(page.id, 3)
        TestSupport.waitUntil { plays.itemCount >= before + 3 }
        TestSupport.waitUntil {
            val m = TestSupport.server.match(page.id)!!
            // The score label puts the away goals before the home goals.
            page.findViewById<TextView>(R.id.tv_info).text == "${m["away_goal"]} : ${m["home_goal"]}"
        }
        assertEquals("直播中", page.title)
        assertEquals(listOf("直播", "技术统计", "新闻"), page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.pagerTab).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } })
    }

    @Test
    fun aLongPressedMessageIsReportedWithTheChosenReason() {
        val page = openLive().get()
        val rows = page.findViewById<RecyclerView>(R.id.rv_chatroom)
        TestSupport.waitUntil { rows.childCount > 0 }
        val row = rows.getChildAt(rows.childCount - 1)
        val message = page.chat.currentList[rows.getChildAdapterPosition(row)]
        // Long-pressing the last attached row opens the report dialog.
        row.performLongClick()
        // Idling the main looper commits the dialog's fragment transaction before the lookup
        // below.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = page.supportFragmentManager.fragments.first { it is NsDialog } as NsDialog
        val options = dialog.requireView().findViewById<android.view.ViewGroup>(R.id.vgContent).getChildAt(0) as ListView
        val chosen = 1
        // Picks the reason at position 1 of the dialog's list.
        options.performItemClick(options.getChildAt(chosen), chosen, chosen.toLong())
        TestSupport.waitUntil { TestSupport.server.reports().any { it["source_id"] == message.messageID } }
        val report = TestSupport.server.reports().last { it["source_id"] == message.messageID }
        // The report carries the message's id as source_id and its text as content.
        assertEquals(listOf(6, message.message), listOf(report["source_type"], report["content"]))
        // The report's problem_type is mapped through the abuse types to a description, which must
        // appear in the option label at the same position; this ties list order to reason ids.
        val reason = RepoCore.systemRepo.getAbuseType().data!!.first { it.id == report["problem_type"] }.description
        val label = page.resources.getStringArray(R.array.msg_options)[chosen]
        assertTrue("$label reported as $reason", label.contains(reason))
    }

    @Test
    fun blankTextIsNotSentAndASendWithin500msOfTheLastIsDropped() {
        val page = openLive().get()
        // Snapshot the chat size first, so only messages added by this test are compared at the
        // end.
        val before = TestSupport.server.chat(page.id).size
        // Blank text is not sent at all.
        page.send("   ")
        val (a, b, c) = listOf(unique("一"), unique("二"), unique("三"))
        page.send(a)
        // b goes out within 500 ms of a and is dropped.
        page.send(b)
        TestSupport.waitUntil { serverHas(page.id, a) }
        pause500()
        page.send(c)
        TestSupport.waitUntil { serverHas(page.id, c) }
        // Only a and c reach the server, in that order.
        assertEquals(listOf(a, c), TestSupport.server.chat(page.id).drop(before).map { it["msg"] })
    }

    @Test
    fun playOnlyScrollsTheChatAndPauseSendsTheTypedText() {
        val page = openLive().get()
        val text = unique("暂停")
        val field = page.findViewById<EditText>(R.id.edit_chatMessage)
        field.setText(text)
        // Tapping play leaves the typed text in place.
        page.findViewById<android.view.View>(R.id.imgBtnPlay).performClick()
        assertEquals(text, field.text.toString())
        // Tapping pause sends the typed text.
        page.findViewById<android.view.View>(R.id.imgBtnPause).performClick()
        TestSupport.waitUntil { serverHas(page.id, text) }
    }

    @Test
    fun aLockedAccountCannotType() {
        val page = openLive().get()
        val field = page.findViewById<EditText>(R.id.edit_chatMessage)
        assertTrue(field.isEnabled)
        // Locking the demo account on the server must disable the field on the open page; finally
        // unlocks it for the tests that follow.
        TestSupport.server.setLocked(StandInServer.DEMO_UID, true)
        try {
            TestSupport.waitUntil { !field.isEnabled }
            assertEquals(page.getString(R.string.profile_complete_needed), field.hint)
        } finally { TestSupport.server.setLocked(StandInServer.DEMO_UID, false) }
    }

    @Test
    fun withoutANicknameTheChatFieldOpensTheProfileEditor() {
        // Saves an account without a nickname as the logged-in account before the page opens.
        val page = openLive { RepoCore.localStorageRepo.saveAccountToSP(TestSupport.loginWithoutNickname()) }.get()
        // Clears earlier launch records, so the next started activity is the one this click opens.
        shadowOf(page).clearNextStartedActivities()
        page.findViewById<EditText>(R.id.edit_chatMessage).performClick()
        assertEquals(ProfileEditActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingThePageLeavesTheChannel() {
        val controller = openLive()
        val other = SecondClient("${controller.get().id}")
        try {
            TestSupport.waitUntil { other.users == 2 }
            // Pausing and then stopping the page must make it leave the channel, so the other
            // client's count falls to 1.
            controller.pause().stop()
            TestSupport.waitUntil { other.users == 1 }
        } finally { other.close() }
    }

    @Test
    fun thePageClosesWhenTheServerEndsTheMatch() {
        TestSupport.loginDemo()
        // Releases the socket before building a fresh MainActivity, so this test starts from a new
        // connection.
        MatchScreens.releaseSocket()
        Robolectric.buildActivity(net.telnorel.ns.view.MainActivity::class.java).setup()
        // the last seeded NBA match, a month ahead, started now and then played to its end
        val id = generateSequence(101) { it + 1 }.takeWhile { TestSupport.server.match(it) != null }
            .last { (TestSupport.server.match(it)!!["league"] as Map<*, *>)["name"] == "NBA" }
        // Advancing by 1 starts the match.
        TestSupport.server.advance(id, 1)
        // The entry is built by hand with PLAYING status because this match is not in today's
        // list.
        val entry = MatchEntry("$id", "主", "1", "", "客", "2", "", 0, MatchStatus.PLAYING, "NBA", "0", "0", null)
        val intent = Intent(RuntimeEnvironment.getApplication(), MatchPageActivity::class.java)
            .putExtra("param_match_entry", entry).putExtra("param_league", LeagueType.NBA)
        val page = Robolectric.buildActivity(MatchPageActivity::class.java, intent).setup().get()
        TestSupport.waitUntil { page.findViewById<RecyclerView>(R.id.rv_liveMessage).adapter!!.itemCount > 0 }
        assertFalse(page.isFinishing)
        // Finishing the match on the server must close the page.
        TestSupport.server.finish(id)
        TestSupport.waitUntil { page.isFinishing }
        // MainActivity's onDestroy: the socket is down, so the next MainActivity's socket logs in once, on connecting
        MatchScreens.releaseSocket()
        assertEquals(false, SocketComm.connectionStatus.value)
    }
}
