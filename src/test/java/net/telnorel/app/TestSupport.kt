package net.telnorel.app

import android.os.Looper
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import org.robolectric.Shadows.shadowOf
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
}
