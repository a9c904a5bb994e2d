/*
 * Checks the player page against the server's figures. The page is opened by tapping the first NBA
 * points leader on the statistics tab, or for the FIBA test through a group table and a team
 * roster. The lateinit id is set by playerPage, or by that FIBA test from the intent, and
 * performance, shown and the request bodies read it, so the page has to be opened first. shown
 * compares only the rows the RecyclerView has laid out against a prefix of the expected figures,
 * and the tests wait on it until loading and layout catch up. The other tests cover the game log,
 * season averages, profile and following.
 */
package net.telnorel.ns.view.entitypage.player

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.telnorel.app.AppConfig
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.app.TestSupport
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import net.telnorel.ns.view.rank.RankStatAdapter
import net.telnorel.ns.view.statistic.StatTabs.api
import net.telnorel.ns.view.statistic.StatTabs.currentSeason
import net.telnorel.ns.view.statistic.StatTabs.follow
import net.telnorel.ns.view.statistic.StatTabs.get
import net.telnorel.ns.view.statistic.StatTabs.open
import net.telnorel.ns.view.statistic.StatTabs.page
import net.telnorel.ns.view.statistic.StatTabs.rows
import net.telnorel.ns.view.statistic.StatTabs.started
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The player page, opened from the NBA points leaders of the statistics tab. */
@RunWith(AppTestRunner::class)
class PlayerPageTest {
    private lateinit var id: String

    /** From the start: the statistics tab, the first points leader tapped; the page on one of its tabs ([pages] sees its pages come). */
    private fun playerPage(tab: Int, pages: FragmentManager.FragmentLifecycleCallbacks? = null): PlayerPageActivity {
        val main = open(0)
        val container = page(main, 0, 0).findViewById<LinearLayout>(R.id.container)
        waitUntil { container.childCount > 0 }
        container.getChildAt(0).findViewById<RecyclerView>(R.id.rv_playerList).getChildAt(0).performClick()
        // The callbacks are registered after create() but before start(), so every fragment view
        // created from the start of the page onward reaches them, the pager's pages included;
        // registration is not recursive.
        val activity = Robolectric.buildActivity(PlayerPageActivity::class.java, started(main, PlayerPageActivity::class.java)).create()
            .also { c -> pages?.let { c.get().supportFragmentManager.registerFragmentLifecycleCallbacks(it, false) } }
            .start().postCreate(null).resume().visible().get()
        // The leader's id is read from the same list the tapped row came from: first group, first
        // player.
        id = get("/GetAllStatsTop12Players?league_id=1792").getJSONArray("list").getJSONObject(0)
            .getJSONArray("playerList").getJSONObject(0).getString("id")
        // Moves the pager to the requested tab once the activity is visible.
        activity.findViewById<ViewPager>(R.id.pagePager).currentItem = tab
        return activity
    }

    /** The stand-in's season figures of the player for a competition code, as the player keys the page keeps. */
    private fun performance(code: Int, league: String = "nba"): List<JSONObject> {
        // %22 is a URL-encoded double quote, so the id is sent quoted; the code picks the
        // sub-season.
        val stats = get("/v2/player/season_stats?season_id=${currentSeason(league)}&sub_season_id=$code&player_ids=%22$id%22")
            .getJSONArray("list").getJSONObject(0).getJSONArray("stats")
        // The server's order is kept, and only keys in AppConfig.getPlayerBoxKeys() remain.
        return (0 until stats.length()).map { stats.getJSONObject(it) }.filter { it.getString("key") in AppConfig.getPlayerBoxKeys() }
    }

    /** The rows laid out show the first of those figures. */
    private fun shown(rv: RecyclerView, code: Int, league: String = "nba"): Boolean {
        // Each expected first cell is the mapped stat name, the value and the rank after a slash.
        val expected = performance(code, league).map { "${RankStatAdapter.statMap[it.getString("key")]} ${it.getString("value")} / 排名${it.getString("rank")}" }
        val laidOut = rows(rv).map { it[0] }
        // Only laid-out rows are compared, against as many expected entries: with 3 rows and 8
        // figures, the first 3 must match. An empty list returns false so the wait goes on.
        return laidOut.isNotEmpty() && laidOut == expected.take(laidOut.size)
    }

    @Test
    fun headerRadarAndPerformanceComeFromTheLeadersEntryAndTheSeasonFigures() {
        val activity = playerPage(0)
        val leader = get("/GetAllStatsTop12Players?league_id=1792").getJSONArray("list").getJSONObject(0).getJSONArray("playerList").getJSONObject(0)
        assertEquals(leader.getString("name"), activity.findViewById<TextView>(R.id.tvTitle).text)
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { shown(rv, 1) }

        val radar = activity.findViewById<View>(R.id.radarView)
        // Draws the radar onto a bitmap canvas whose shadow records each drawText call, which
        // gives the labels in drawing order.
        val canvas = Canvas(Bitmap.createBitmap(radar.width, radar.height, Bitmap.Config.ARGB_8888))
        radar.draw(canvas)
        val drawn = (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it).text }
        // Expected: for each leader key, in the server's order, the player label followed by its
        // value.
        assertEquals(performance(1).filter { it.getString("key") in AppConfig.getLeaderKeys() }
            .map { AppConfig.getPlayerLabels()[it.getString("key")] + it.getString("value") }, drawn)
    }

    @Test
    fun performanceFilterAsksForThePickedCompetition() {
        val activity = playerPage(0)
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { shown(rv, 1) }
        // Spinner position 3 asks for sub-season code 2, and the rows must then end right after
        // the rank prefix with no rank, because no playoff figures exist.
        activity.findViewById<Spinner>(R.id.spinnerFilter).setSelection(3)     // playoffs: none played yet
        waitUntil { shown(rv, 2) }
        assertTrue(rows(rv).all { it[0].endsWith("/ 排名") })
    }

    @Test
    fun gameLogAndSeasonAveragesFollowTheSeasonTabs() {
        val activity = playerPage(1)
        val log = activity.findViewById<RecyclerView>(R.id.rv_seasonMatchStat)
        val avg = activity.findViewById<RecyclerView>(R.id.rv_seasonAvgStat)
        val season = currentSeason("nba")
        val body = """{"player_id":$id,"season_id":$season,"sub_season_id":1,"token":"","uid":""}"""
        val games = api("/GetPlayerMatchDatas", body) as JSONArray
        // The log has one header row above a row per game; the averages have a header and one
        // season row.
        waitUntil { log.childCount == games.length() + 1 && avg.childCount == 2 }

        val first = games.getJSONObject(0)
        // start_at is in seconds and goes to the date formatter in milliseconds. Then come team,
        // opponent, the win or loss mark, position and the minutes as a duration, followed by the
        // box keys after the first.
        assertEquals(listOf(SportUtils.formatDateSlash(first.getLong("start_at") * 1000), first.getString("team_name"),
            first.getString("opponent_team_name"), if (first.getBoolean("isWin")) "勝" else "負", first.getString("position"),
            SportUtils.formatDuration(first.getString("minutes").toInt())) + AppConfig.getPlayerBoxKeys().drop(1).map { first.getString(it) },
            rows(log)[1])
        val seasons = (api("/GetPlayerAllSeasonDatas", body) as JSONObject).getJSONArray("list")
        val mine = (0 until seasons.length()).map { seasons.getJSONObject(it) }.first { it.getInt("season_id") == season }
        // The first three cells of the averages row are skipped, and the rest follow the stat keys
        // after the first.
        assertEquals(AppConfig.getPlayerStatKeys().drop(1).map { mine.getString(it) }, rows(avg)[1].drop(3))

        activity.findViewById<TabLayout>(R.id.layout_seasonTab).getTabAt(3)!!.select()   // playoffs: no games yet
        // At most one child: only the header row stays.
        waitUntil { log.childCount <= 1 && avg.childCount <= 1 }                          // no rows under the headers
    }

    @Test
    fun aSeasonTabTappedBeforeTheSeasonsArriveLoadsWithThemAndTheViewLeavesNoObservers() {
        val activity = playerPage(1, object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                // the game-log page's playoffs tab (no games yet), tapped as soon as the page shows, before its seasons arrive
                if (f is PlayerMatchRecordFragment) v.findViewById<TabLayout>(R.id.layout_seasonTab).getTabAt(3)!!.select()
            }
        })
        val page = activity.supportFragmentManager.fragments.first { it is PlayerMatchRecordFragment }
        // ViewModelProviders.of on the fragment returns the same fragment-scoped model the page
        // uses.
        val data = ViewModelProviders.of(page).get(PlayerDataViewModel::class.java)
        waitUntil { data.playerMatchStatList.value != null }
        // The playoffs tab was loaded and gave an empty list, not the regular season's games.
        assertEquals(emptyList<Any>(), data.playerMatchStatList.value)

        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        // Detaching the fragment destroys its view, and seasonList must then have no observers
        // left.
        assertFalse(data.seasonList.hasObservers())
    }

    @Test
    fun fibaPlayersHaveNoFilterAndTheirGroupStageFigures() {
        val main = open(0)
        val groups = page(main, 1, 0).findViewById<LinearLayout>(R.id.container)
        waitUntil { groups != null && groups.childCount > 1 }
        // The second row of the first group's table is tapped, which leads to a team page and then
        // to its roster's first player.
        groups.getChildAt(0).findViewById<RecyclerView>(R.id.rv_groupStat).getChildAt(1).performClick()
        val team = follow(main, TeamPageActivity::class.java)
        team.findViewById<ViewPager>(R.id.pagePager).currentItem = 1
        val lineup = team.findViewById<RecyclerView>(R.id.rv_rosterList)
        waitUntil { lineup.childCount > 0 }
        lineup.getChildAt(0).performClick()
        val activity = follow(team, PlayerPageActivity::class.java)
        // The id comes from the intent here, because this page wasn't opened through playerPage.
        id = activity.intent.getParcelableExtra<PlayerEntry>("param_player_entry")!!.playerID

        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // FIBA figures are read with sub-season code 5.
        waitUntil { shown(rv, 5, "fiba") }
        // FIBA players get no filter: the spinner is INVISIBLE and the season selector GONE.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.spinnerFilter).visibility)
        activity.findViewById<ViewPager>(R.id.pagePager).currentItem = 1
        val games = api("/GetPlayerMatchDatas", """{"player_id":$id,"season_id":${currentSeason("fiba")},"sub_season_id":5,"token":"","uid":""}""") as JSONArray
        val log = activity.findViewById<RecyclerView>(R.id.rv_seasonMatchStat)
        // One header row above a row per game.
        waitUntil { log.childCount == games.length() + 1 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.container_seasonSelector).visibility)
    }

    @Test
    fun profileShowsTheBio() {
        val activity = playerPage(3)
        val info = (api("/GetPlayerInfoNew", """{"player_id":$id,"token":"","uid":""}""") as JSONObject).getJSONObject("player_info")
        val name = activity.findViewById<TextView>(R.id.tv_name_cn)
        waitUntil { name.text.isNotEmpty() }
        // Fields are compared as the server spells them, such as name:cn and name:en.
        assertEquals(info.getString("name:cn"), name.text)
        assertEquals(info.getString("name:en"), activity.findViewById<TextView>(R.id.tv_name_en).text)
        // Team shown as its name, a space, # and the jersey number.
        assertEquals("${info.getJSONObject("team").getString("name:cn")} #${info.getString("jersey_num")}",
            activity.findViewById<TextView>(R.id.tv_team_name_num).text.toString())
        assertEquals(info.getString("height"), activity.findViewById<TextView>(R.id.tv_height).text)
        assertEquals(info.getString("draft_team"), activity.findViewById<TextView>(R.id.tv_draft_team).text)
        // The first dash becomes 年, the second 月, and 日 is appended, so 1990-05-12 reads
        // 1990年05月12日.
        assertEquals(info.getString("date_of_birth").replaceFirst("-", "年").replace("-", "月") + "日",
            activity.findViewById<TextView>(R.id.tv_birthday).text)
    }

    @Test
    fun followAddsThePlayerToTheFavouritesAndUnfollowRemovesIt() {
        val activity = playerPage(0)
        // The lambda looks the favourite button up anew on each call, which can return null, so
        // followTwice gets whatever view the page currently has.
        TestSupport.followTwice(id.toInt()) { activity.findViewById<View?>(R.id.img_favorite) }
    }
}
