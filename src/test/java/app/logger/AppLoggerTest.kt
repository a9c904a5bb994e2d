/*
 * Checks that AppLogger's entry points reach the test server's logs: plain entries, entries with a
 * stack trace, JSON entries with a client IP, and uncaught exceptions. Uncaught exceptions must
 * also still be passed on to the default handler that was set before. Each test writes a unique
 * marker and then waits for it in the server logs through sinkGets.
 */
package app.logger

import app.prilelio.UsecaseFailureLog
import net.telnorel.app.AppTestRunner
import net.telnorel.app.TestSupport
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class AppLoggerTest {
    /**
     * Polls through TestSupport.waitUntil, which also runs the main looper, and fails with an
     * AssertionError after its timeout.
     */
    private fun sinkGets(marker: String): String {
        TestSupport.waitUntil { TestSupport.server.logs().any { it.contains(marker) } }
        // Takes the last matching line, so an earlier entry with the same marker does not hide the
        // newest one.
        return TestSupport.server.logs().last { it.contains(marker) }
    }

    @Test
    fun logAndLogWithStackReachTheSink() {
        AppLogger.log(UsecaseFailureLog("load", "plain-entry-1", AppLogger.LogLevel.ERROR))
        sinkGets("plain-entry-1")
        AppLogger.logWithStack("title", "stack-entry-2", IllegalStateException("boom"))
        val body = sinkGets("stack-entry-2")
        assertTrue(body.contains("IllegalStateException: boom"))
    }

    @Test
    fun logJsonPostsWithTheLookedUpIp() {
        AppLogger.logJson(JSONObject().put("event", "json-entry-3"))
        val entry = JSONArray(sinkGets("json-entry-3")).getJSONObject(0)
        // The logged body is a JSON array whose first object carries the client IP, which the test
        // expects to be the loopback address.
        assertEquals("127.0.0.1", entry.getString("client_ip"))
    }

    @Test
    fun uncaughtExceptionIsReportedAndHandedOn() {
        val handedOn = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn.add(e) } // the platform's handler ends the process
        TestSupport.waitUntil { true } // runs the main looper, where init posted the handler's installer
        // the second has no message of its own
        val thrown = listOf(IllegalArgumentException("uncaught-entry-4"), RuntimeException(null, IllegalStateException("uncaught-entry-5")))
        // Each thread is joined before the next one starts, so the exceptions reach handedOn in
        // the same order as thrown.
        thrown.forEach { e -> Thread { throw e }.apply { start(); join() } }
        sinkGets("uncaught-entry-4")
        sinkGets("uncaught-entry-5")
        // Throwable equality is identity, so this checks that the same exception objects were
        // passed on, in order.
        assertEquals(thrown, handedOn)
    }
}
