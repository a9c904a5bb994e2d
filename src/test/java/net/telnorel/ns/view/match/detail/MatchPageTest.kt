/*
 * Robolectric tests open finished, live and upcoming match pages through MatchScreens and check
 * the header, the tab set and each tab's fragment against the server's data for that match.
 * Expected values come from TestSupport.server.match or from the same API called through
 * StatTabs.api, so the checks hold for whatever data the server is seeded with. Fragments fill
 * asynchronously, so each check polls with waitUntil. page<T>() returns the view of the first
 * attached fragment of type T, so that tab's fragment must already be attached and have created
 * its view.
 */
package net.telnorel.ns.view.match.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.Date
import net.telnorel.app.AppConfig
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.view.ShareOptionDialog
import net.telnorel.ns.view.match.list.MatchScreens
import net.telnorel.ns.view.statistic.StatTabs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MatchPageTest {

    /** From the start: the matches tab, the day `days` from today, the first row showing `status`. */
    private fun open(days: Int, status: String): MatchPageActivity {
        val main = MatchScreens.start().get()
        val latest = MatchScreens.tab(main, 0)
        MatchScreens.pickDay(latest, days)
        return MatchScreens.open(main, latest, status).get()
    }
    private fun MatchPageActivity.match() = TestSupport.server.match(intent.getParcelableExtra<MatchEntry>("param_match_entry")!!.matchID.toInt())!!
    private fun MatchPageActivity.tabs() = findViewById<TabLayout>(R.id.pagerTab).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }
    private inline fun <reified T : Fragment> MatchPageActivity.page(): View = supportFragmentManager.fragments.first { it is T }.view!!
    /**
     * Collects TextView texts depth-first in child order and skips views without text, so indexes
     * into the result follow the layout's order.
     */
    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * count reads the adapter's item total, while shown counts attached child rows; getChildAt(0)
     * needs shown > 0.
     */
    private fun View.count(id: Int) = findViewById<RecyclerView>(id).adapter!!.itemCount
    private fun View.shown(id: Int) = findViewById<RecyclerView>(id).childCount

    @Test
    fun aFinishedMatchShowsItsScoreAndTabs() {
        val page = open(-1, "已结束")
        val m = page.match()
        // The score label lists the away goals first, then the home goals.
        TestSupport.waitUntil { page.findViewById<TextView>(R.id.tv_info).text == "${m["away_goal"]} : ${m["home_goal"]}" }
        assertEquals("已结束", page.title)
        assertEquals(listOf("数据对比", "技术统计", "历史战绩", "新闻"), page.tabs())
    }

    @Test
    fun anUpcomingMatchShowsItsTimeAndTabs() {
        val page = open(1, "未开始")
        // start_at is in seconds; it is converted to milliseconds and formatted in the default
        // time zone, as the page does.
        val start = (page.match()["start_at"] as Number).toLong() * 1000
        TestSupport.waitUntil { page.findViewById<TextView>(R.id.tv_info).text == SimpleDateFormat("M月d日 HH:mm").format(Date(start)) }
        assertEquals("赛程已定", page.findViewById<TextView>(R.id.tv_gameStatus).text)
        assertEquals(listOf("赛况", "数据对比", "交锋", "新闻"), page.tabs())
    }

    @Test
    fun preMatchOddsCrossFadeWithTheInfoOnTap() {
        val page = open(1, "未开始")
        TestSupport.waitUntil { page.findViewById<TextView>(R.id.tv_homeOdd).text.isNotEmpty() }
        for (id in listOf(R.id.tv_homeOdd, R.id.tv_awayOdd, R.id.tv_handicap)) page.findViewById<TextView>(id).text.toString().toDouble()
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.gameOdd).visibility)
        // Tapping the info swaps it with the odds: the odds become visible and the info becomes
        // invisible.
        page.findViewById<View>(R.id.gameInfo).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.gameOdd).visibility)
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.gameInfo).visibility)
    }

    @Test
    fun aLiveBoxScoreFillsTheQuartersUpToTheFourthAndLeavesOvertimeEmpty() {
        val box = open(0, "进行中").page<MatchStatFragment>().findViewById<View>(R.id.container_matchStat)
        // After the six header texts, each team row has six texts: a name, four quarters and
        // overtime. Index 7 is the first team's first quarter. For a row [name, q1, q2, q3, q4,
        // OT], drop(1) then isEmpty gives [false, false, false, false, true].
        TestSupport.waitUntil { texts(box)[7].isNotEmpty() }
        for (side in texts(box).drop(6).chunked(6)) assertEquals(listOf(false, false, false, false, true), side.drop(1).map { it.isEmpty() })
    }

    @Test
    fun theBoxScoreListsBothTeamsPlayers() {
        val page = open(-1, "已结束")
        val m = page.match()
        val box = page.page<MatchStatFragment>()
        // More than one row per side, so each team's list holds more than a single row.
        TestSupport.waitUntil { box.count(R.id.rv_homeStat) > 1 && box.count(R.id.rv_awayStat) > 1 }
        assertEquals(m["home_name"], box.text(R.id.tv_team))
        // As the code asserts, tv_team holds the home name and tv_player holds the away name.
        assertEquals(m["away_name"], box.text(R.id.tv_player))
        // The quarter box is hidden for a finished match.
        assertEquals(View.GONE, box.findViewById<View>(R.id.container_matchStat).visibility)
    }

    @Test
    fun compareAfterTheMatchHoldsTheFinalScoreAndBeforeItTheSeasonAverages() {
        val finished = open(-1, "已结束")
        val m = finished.match()
        val after = finished.page<MatchStatCompareFragment>()
        TestSupport.waitUntil { after.shown(R.id.rv_teamCompareStat) > 0 && after.shown(R.id.rv_playerCompareStat) > 0 }
        val points = after.findViewById<RecyclerView>(R.id.rv_teamCompareStat).getChildAt(0)
        // The first team row is points: the away score, the key, then the home score.
        assertEquals(listOf("${m["away_goal"]}", "得分", "${m["home_goal"]}"), listOf(points.text(R.id.tv_awayStat), points.text(R.id.tv_key), points.text(R.id.tv_homeStat)))
        // the player rows: each team's top scorer in the box score
        val box = StatTabs.api("/GetCurrentMatchData", JSONObject().put("match_id", m["id"]).toString()) as JSONObject
        // A side's top scorer is the maximum points among its players in the box score.
        fun top(side: String) = box.getJSONObject(side).getJSONArray("players").let { p -> (0 until p.length()).maxOf { p.getJSONObject(it).getInt("points") } }
        val scorers = after.findViewById<RecyclerView>(R.id.rv_playerCompareStat).getChildAt(0)
        // Player rows put home before away, the reverse of the team rows.
        assertEquals(listOf("得分", "${top("home_team")}", "${top("away_team")}"), listOf(scorers.text(R.id.tv_key), scorers.text(R.id.tv_homeStat), scorers.text(R.id.tv_awayStat)))

        val upcoming = open(1, "未开始")
        val before = upcoming.page<MatchStatCompareFragment>()
        TestSupport.waitUntil { before.shown(R.id.rv_teamCompareStat) > 0 && before.shown(R.id.rv_playerCompareStat) > 0 }
        // Before the match the team figures are averages, so they contain a decimal point.
        assertTrue(before.findViewById<RecyclerView>(R.id.rv_teamCompareStat).getChildAt(0).text(R.id.tv_homeStat).contains("."))
        // the player rows: each team's leader in each season average, however close the figures
        val season = StatTabs.api("/GetCurrentSeasonDataByMatch", JSONObject().put("match_id", upcoming.match()["id"]).toString()) as JSONObject
        // Sorts the server's strings by float value and keeps the largest string as sent, so its
        // formatting matches the displayed text; for example, "9.8" and "12.5" give "12.5".
        fun lead(side: String, key: String) = season.getJSONObject(side).getJSONArray("players").let { p -> (0 until p.length()).map { p.getJSONObject(it).getString(key) } }.sortedBy { it.toFloat() }.last()
        val players = before.findViewById<RecyclerView>(R.id.rv_playerCompareStat)
        // Only as many leader keys are compared as there are attached player rows.
        assertEquals(AppConfig.getLeaderKeys().map { listOf(lead("home_team", it), lead("away_team", it)) }.take(players.childCount),
            (0 until players.childCount).map { players.getChildAt(it).run { listOf(text(R.id.tv_homeStat), text(R.id.tv_awayStat)) } })
        assertEquals(View.GONE, before.findViewById<View>(R.id.container_matchStat).visibility)
    }

    @Test
    fun lineUpsShowBothTeams() {
        val page = open(1, "未开始")
        val roster = page.page<RosterFragment>()
        TestSupport.waitUntil { roster.count(R.id.rv_homeRoster) > 0 && roster.count(R.id.rv_awayRoster) > 0 }
        assertEquals(page.match()["home_name"], roster.text(R.id.tv_homeName))
        // The empty-content view is gone once both rosters have rows.
        assertEquals(View.GONE, roster.findViewById<View>(R.id.view_NoContent).visibility)
    }

    @Test
    fun headToHeadShowsBothRecordsAndTheLastMeetings() {
        val page = open(1, "未开始")
        val m = page.match()
        val history = page.page<MatchHistoryFragment>()
        TestSupport.waitUntil { history.count(R.id.rv_matchList) > 1 }
        val season = texts(history.findViewById(R.id.cl_season)).joinToString(" ")
        for (side in listOf("home", "away")) {
            val team = m[side] as Map<*, *>
            // The joined season panel text must contain each team's name, wins and losses,
            // separated by spaces.
            assertTrue(season, season.contains("${team["name"]} ${team["win"]} ${team["lose"]}"))
        }
    }

    @Test
    fun playByPlayHistoryOfAFinishedMatch() {
        val page = open(-1, "已结束")
        val m = page.match()
        val history = page.page<GameHistoryFragment>()
        // Waits for more than ten items and at least one attached row, so getChildAt(0) exists.
        TestSupport.waitUntil { history.count(R.id.rv_gameHistory) > 10 && history.shown(R.id.rv_gameHistory) > 0 }
        val first = history.findViewById<RecyclerView>(R.id.rv_gameHistory).getChildAt(0)
        // The first row is the match-start line naming the home team, then the away team.
        assertEquals("比赛开始，${m["home_name"]} 对阵 ${m["away_name"]}", first.text(R.id.tv_content))
        assertEquals(View.GONE, history.findViewById<View>(R.id.view_noHistory).visibility)
    }

    @Test
    fun sharingBuildsTheMatchLinkAndWithoutWeChatShowsNothing() {
        val page = open(1, "未开始")
        val m = page.match()
        TestSupport.waitUntil { page.findViewById<TextView>(R.id.tv_homeName).text.isNotEmpty() }
        // Calls the share handler directly; the view model then posts the share message to
        // shareIntentLiveData.
        page.onShareClick(page.findViewById(R.id.tv_league))
        val model = ViewModelProviders.of(page).get(MatchPageViewModel::class.java)
        TestSupport.waitUntil { model.shareIntentLiveData.value != null }
        val message = model.shareIntentLiveData.value as ShareOptionDialog.ShareMessage.WebpageMessage
        assertEquals("${m["home_name"]} vs ${m["away_name"]}", message.title)
        // The link ends with the download path, carrying type 4 and the match id.
        assertTrue(message.link, message.link.endsWith("/download/android?type=4&content=${m["id"]}"))
        // In this environment the page opens neither the share dialog nor any other activity.
        assertTrue(page.supportFragmentManager.fragments.none { it is ShareOptionDialog })
        assertNull(shadowOf(page).nextStartedActivity)
    }
}
