package net.telnorel.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.time.Duration
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.TestServer

object TestSupport {
    val server: StandInServer get() = TestServer.get()

    /** Runs the main looper until [done] holds: the repositories work on background threads and post back to it. */
    fun waitUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("not reached within $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Logs the seeded demo user in through the app's AccountRepo and saves the account as a login does. */
    fun loginDemo(): UserProfileData =
        RepoCore.accountRepo.login(StandInServer.DEMO_ACCOUNT, StandInServer.DEMO_PASSWORD, 1).data!!
            .also { RepoCore.localStorageRepo.saveAccountToSP(it) }

    /** Logs in the seeded user who has no nickname yet (uid 10009), for the profile guard's rule. */
    fun loginWithoutNickname(): UserProfileData = RepoCore.accountRepo.login("p13800138009", "pass10009", 1).data!!

    /**
     * Taps a page's follow button: entity [id] goes in or out of the demo user's favourites; a tap while they cannot
     * be read changes none of them; the next tap puts them back as they were.
     */
    fun followTwice(id: Int, button: () -> View?) {
        waitUntil { button()?.isShown == true }
        val before = server.favorites(StandInServer.DEMO_UID)
        val was = id in before
        button()!!.performClick()
        waitUntil { (id in server.favorites(StandInServer.DEMO_UID)) != was }
        waitUntil { button()!!.isEnabled }
        server.failOnce("/v2/user_favorite/entity")
        button()!!.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.endsWith("(503)") == true && button()!!.isEnabled }
        button()!!.performClick()
        waitUntil { server.favorites(StandInServer.DEMO_UID).toSet() == before.toSet() }
    }

    /** What a pull on [layout] sets off: its refresh listener runs. */
    fun pullToRefresh(layout: SwipeRefreshLayout) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** Lets the main looper run the layout pass a post scheduled. */
    fun layoutPass() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** The next activity [activity] starts, once it has started one. */
    fun started(activity: Activity): Intent {
        var next: Intent? = null
        waitUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /** The first TextView under [parent] that shows exactly [text]. */
    fun textView(parent: View, text: String): View? {
        if (parent is TextView && parent.text.toString() == text) return parent
        if (parent is ViewGroup) for (i in 0 until parent.childCount) textView(parent.getChildAt(i), text)?.let { return it }
        return null
    }
}
