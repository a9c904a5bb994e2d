package net.telnorel.ns.view.match.list

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MatchListTest {

    /**
     * Keeps the first two space-separated words of each row, which are the home and away names in
     * MatchScreens.rows' format, and sorts them. For example, "A B 进行中 1 2" becomes "A B". The
     * sorting lets the result equal a sorted serverMatches list.
     */
    private fun names(rows: List<String>) = rows.map { it.split(" ").take(2).joinToString(" ") }.sorted()

    @Test
    fun theTabsShowTheDaysMatchesAndTheFavouritesOnTheLikeTab() {
        val main = MatchScreens.start().get()
        val latest = MatchScreens.tab(main, 0)
        // Three lists: today's NBA matches, today's NBA matches involving the demo user's
        // favourite teams, and yesterday's NBA matches, each sorted for comparison with names().
        val (today, liked, yesterday) = listOf(MatchScreens.serverMatches("NBA", 0), MatchScreens.serverMatches("NBA", 0, StandInServer.DEMO_UID),
            MatchScreens.serverMatches("NBA", -1)).map { it.sorted() }
        // The like-tab check only means something if the demo user likes some but not all of
        // today's matches, so liked must be non-empty and shorter than today.
        assertTrue(liked.size in 1 until today.size)
        TestSupport.waitUntil { names(MatchScreens.rows(latest)) == today }
        TestSupport.waitUntil { names(MatchScreens.rows(MatchScreens.tab(main, 1))) == liked }
        // While today is shown, the jump-to-today control stays hidden.
        assertEquals(View.GONE, latest.view!!.findViewById<View>(R.id.tv_jump_to_today).visibility)

        // Offset -1 from the strip's centre, which is position 30 in pickDay, is the day before
        // today.
        MatchScreens.pickDay(latest, -1)
        TestSupport.waitUntil { names(MatchScreens.rows(latest)) == yesterday }
        // Every row of a past day carries the finished status text.
        assertTrue(MatchScreens.rows(latest).all { it.contains("已结束") })
        assertEquals(View.VISIBLE, latest.view!!.findViewById<View>(R.id.tv_jump_to_today).visibility)

        // a second day tapped while the first one's list still loads: the second day's list shows
        val strip = latest.view!!.findViewById<RecyclerView>(R.id.rv_DateList)
        // Taps positions 31 and 32 back to back without settling in between, so the first day's
        // fetch can still be running when the second day is chosen.
        for (day in 1..2) strip.layoutManager!!.findViewByPosition(30 + day)!!.performClick()
        TestSupport.waitUntil { names(MatchScreens.rows(latest)) == MatchScreens.serverMatches("NBA", 2).sorted() }
    }

    @Test
    fun aDateFromTheCalendarAndBackToToday() {
        val main = MatchScreens.start().get()
        val latest = MatchScreens.tab(main, 0)
        main.findViewById<View>(R.id.vgShowDate).performClick()
        // Tapping vgShowDate opens a DatePickerDialog, which is read back as the latest dialog
        // Robolectric recorded.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), picker.datePicker.dayOfMonth)
        // Three days ahead; Calendar.add rolls over month and year ends.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, 3) }
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val (later, today) = listOf(MatchScreens.serverMatches("NBA", 3).sorted(), MatchScreens.serverMatches("NBA", 0).sorted())
        // settle waits until the tab's fetching job is no longer active before the rows are
        // compared.
        MatchScreens.settle(latest)
        TestSupport.waitUntil { names(MatchScreens.rows(latest)) == later }
        TestSupport.waitUntil { latest.view!!.findViewById<View>(R.id.tv_jump_to_today).visibility == View.VISIBLE }

        latest.view!!.findViewById<View>(R.id.vgToday).performClick()
        MatchScreens.settle(latest)
        TestSupport.waitUntil { names(MatchScreens.rows(latest)) == today }
        assertEquals(View.GONE, latest.view!!.findViewById<View>(R.id.tv_jump_to_today).visibility)
    }

    @Test
    fun aLiveFinishedOrUpcomingNbaRowOpensItsMatchPage() {
        val main = MatchScreens.start().get()
        val latest = MatchScreens.tab(main, 0)
        // Each triple holds a day offset, the row status to tap and the page title expected:
        // today's live match, yesterday's finished one and tomorrow's upcoming one. Only the live
        // case has a title that differs from its row status.
        for ((day, status, title) in listOf(Triple(0, "进行中", "直播中"), Triple(-1, "已结束", "已结束"), Triple(1, "未开始", "未开始"))) {
            MatchScreens.pickDay(latest, day)
            val page = MatchScreens.open(main, latest, status)
            // After the split, index 0 is the home name and index 1 is the away name.
            val row = MatchScreens.rows(latest).first { it.contains(status) }.split(" ")
            TestSupport.waitUntil { page.get().findViewById<TextView>(R.id.tv_homeName).text == row[0] }
            assertEquals(row[1], page.get().findViewById<TextView>(R.id.tv_awayName).text)
            assertEquals(title, page.get().title)
            // Each match page is torn down before the next day is picked.
            page.pause().stop().destroy()
        }
    }

    @Test
    fun footballRowsOpenNothing() {
        val main = MatchScreens.start().get()
        // Sport type 1 shows football; the first sub-page's first tab is then read as the
        // "premier" list. The finally block restores type 0.
        main.setSportType(1)
        try {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val list = main.supportFragmentManager.fragments.first { it is MatchListFragment } as MatchListFragment
            val premier = (list.adapter.getItem(0) as MatchListSubFragment).adapter.getItem(0)
            MatchScreens.settle(premier)
            // Picks the first day from three back to three ahead for which the server has premier
            // matches; first() throws if there is none.
            MatchScreens.pickDay(premier, (-3..3).first { MatchScreens.serverMatches("premier", it).isNotEmpty() })
            TestSupport.waitUntil { MatchScreens.rows(premier).isNotEmpty() }
            val row = premier.view!!.findViewById<RecyclerView>(R.id.rv_matchList).getChildAt(0)
            // Football rows show a round label, matched as 第 followed by digits and 轮.
            assertTrue(Regex("第\\d+轮").matches(row.findViewById<TextView>(R.id.tv_league).text))
            row.performClick()
            // The tap started no activity.
            assertNull(shadowOf(main).nextStartedActivity)
        } finally { main.setSportType(0) }
    }

    @Test
    fun theLiveScoreOnTheListFollowsTheSocket() {
        val main = MatchScreens.start().get()
        val latest = MatchScreens.tab(main, 0)
        val id = TestSupport.server.liveMatch("nba")
        TestSupport.server.advance(id, 4)
        // Each check rereads the server's current goals. It passes once some row for that home
        // team ends with the live status and the same two scores.
        TestSupport.waitUntil {
            val m = TestSupport.server.match(id)!!
            MatchScreens.rows(latest).any { it.endsWith("进行中 ${m["home_goal"]} ${m["away_goal"]}") && it.startsWith("${m["home_name"]} ") }
        }
    }
}
