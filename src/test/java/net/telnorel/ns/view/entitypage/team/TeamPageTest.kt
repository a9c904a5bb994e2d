/*
 * Drives the team page end to end through Robolectric: every test enters it the same way, by
 * tapping the first team row of a standings table on the statistics tab and then moving the page's
 * pager to one tab. The helpers `teamPage`, `performance` and `profile` fetch the same figures
 * from the test server that the screen shows, so that each assertion compares laid-out rows or
 * drawn text with the server's JSON. `teamPage` must run before the other helpers, because it is
 * what sets `id`, the team every later URL is built from.
 */
package net.telnorel.ns.view.entitypage.team

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import net.telnorel.app.AppConfig
import net.telnorel.app.AppTestRunner
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.app.TestSupport
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.match.detail.MatchPageActivity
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The team page, opened from the first team of the NBA west standings (or of FIBA group A) on the statistics tab. */
@RunWith(AppTestRunner::class)
class TeamPageTest {
    /**
     * Team id read from the standings response in `teamPage`; `performance`, `profile` and the
     * URLs in the tests use it, so it is unset until `teamPage` has run.
     */
    private lateinit var id: String

    /** From the start: the statistics tab, the first row of a standings table tapped; the page on one of its tabs. */
    private fun teamPage(tab: Int, league: LeagueType = LeagueType.NBA): TeamPageActivity {
        // Every test starts again from the main screen, so the team page is always reached by a
        // tap and never by an intent built here.
        val main = open(0)
        if (league == LeagueType.NBA) {
            val west = page(main, 0, 1).findViewById<RecyclerView>(R.id.rv_westStat)
            // Child 1 is tapped, so at least two children must exist; child 1 is paired with entry
            // 0 of the `west` list below, which means the list's child 0 is not a team row.
            waitUntil { west.childCount > 1 }
            west.getChildAt(1).performClick()
            // Read after the tap from the same endpoint and `league_id` the screen loaded, so `id`
            // names the team that was tapped.
            id = get("/GetTeamListAndStatsByLeagueId?league_id=1792").getJSONArray("west").getJSONObject(0).getJSONObject("info").getString("id")
        } else {
            val groups = page(main, 1, 0).findViewById<LinearLayout>(R.id.container)
            // The `null` check comes first because the container view may not exist yet on early
            // polls; the first group's list is then tapped at child 1, like the standings list
            // above.
            waitUntil { groups != null && groups.childCount > 1 }
            groups.getChildAt(0).findViewById<RecyclerView>(R.id.rv_groupStat).getChildAt(1).performClick()
            id = standingsOfGroupA().getJSONObject(0).getJSONObject("team").getString("id")
        }
        // The pager is moved only after the activity is obtained; a test that waits on a tab's
        // list therefore sees that tab's fragment.
        val activity = follow(main, TeamPageActivity::class.java)
        activity.findViewById<ViewPager>(R.id.pagePager).currentItem = tab
        return activity
    }

    /**
     * Repeats the chain of requests the group-stage table is built from: current season, then its
     * first sub-season, then the first group's standings.
     */
    private fun standingsOfGroupA(): JSONArray {
        val season = currentSeason("fiba")
        val sub = get("/SubSeasons?league=fiba&season_id=$season").getJSONArray("list").getJSONObject(0).getInt("id")
        return get("/GroupStandings?league=fiba&season_id=$season&sub_season_id=$sub&phase=").getJSONArray("list").getJSONObject(0).getJSONArray("standings")
    }

    /**
     * `%5B` and `%5D` are URL-encoded square brackets, so `team_ids` is sent as a one-element JSON
     * array holding `id`; the result is the `stats` array of the first list entry, as plain
     * objects.
     */
    private fun performance(league: String, code: Int): List<JSONObject> {
        val stats = get("/v2/team/season_stats?team_ids=%5B$id%5D&season_id=${currentSeason(league)}&sub_season_id=$code")
            .getJSONArray("list").getJSONObject(0).getJSONArray("stats")
        return (0 until stats.length()).map { stats.getJSONObject(it) }
    }

    /** The performance rows laid out show the first of the team's figures for a competition code. */
    private fun shown(rv: RecyclerView, code: Int, league: String = "nba"): Boolean {
        // Each expected line is the stat label from `RankStatAdapter.statMap`, the value, and the
        // rank after the Chinese rank label.
        val expected = performance(league, code).map { "${RankStatAdapter.statMap[it.getString("key")]} ${it.getString("value")} / 排名${it.getString("rank")}" }
        val laidOut = rows(rv).map { it[0] }
        // A RecyclerView lays out only the rows that fit, so only a prefix is compared: with 4
        // rows laid out and 12 figures, the 4 rows must equal the first 4 figures. An empty layout
        // counts as not shown, so `waitUntil` keeps polling.
        return laidOut.isNotEmpty() && laidOut == expected.take(laidOut.size)
    }

    /**
     * The team profile the page header and roster are compared with, fetched through `api` with a
     * JSON body naming `id`.
     */
    private fun profile() = (api("/GetTeamInfoNew", """{"team_id":$id,"token":"","uid":""}""") as JSONObject)

    @Test
    fun headerRadarAndPerformanceComeFromTheProfileAndTheSeasonFigures() {
        val activity = teamPage(0)
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waiting for the performance rows first ensures the page has loaded before the title and
        // the radar are read.
        waitUntil { shown(rv, 1) }
        assertEquals(profile().getJSONObject("team_info").getString("name:cn"), activity.findViewById<TextView>(R.id.tvTitle).text)

        val radar = activity.findViewById<View>(R.id.radarView)
        // `Bitmap.createBitmap` rejects a zero width or height, so the radar must already be laid
        // out; drawing into this canvas lets the Robolectric shadow record every text drawn.
        val canvas = Canvas(Bitmap.createBitmap(radar.width, radar.height, Bitmap.Config.ARGB_8888))
        radar.draw(canvas)
        val drawn = (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it).text }
        // The radar must draw exactly the figures whose key is a leader key, in the order the
        // server lists them, each as its player label followed by the value.
        assertEquals(performance("nba", 1).filter { it.getString("key") in AppConfig.getLeaderKeys() }
            .map { AppConfig.getPlayerLabels()[it.getString("key")] + it.getString("value") }, drawn)
    }

    @Test
    fun performanceFilterSwitchesToThePlayoffs() {
        val activity = teamPage(0)
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { shown(rv, 1) }
        // Spinner position 1 must switch the rows from the figures of code 1 to those of code 2.
        activity.findViewById<Spinner>(R.id.spinnerFilter).setSelection(1)
        waitUntil { shown(rv, 2) }
    }

    @Test
    fun fibaTeamsHaveNoFilterNoFavouriteAndShowTheGroupStage() {
        val activity = teamPage(0, LeagueType.FIBA)
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // For this team the rows come from competition code 5 of the current `fiba` season.
        waitUntil { shown(rv, 5, "fiba") }
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.spinnerFilter).visibility)
        assertNull(activity.findViewById<View?>(R.id.navigation_favorite))
    }

    @Test
    fun lineupAndSchedulePagesLeaveNoObserversWhenTheirViewsGo() {
        val fm = teamPage(1).supportFragmentManager
        val pages = fm.fragments.filter { it is TeamRosterFragment || it is TeamMatchListFragment }
        // The view models are fetched with `ViewModelProviders.of(fragment)`, so these are the
        // fragment-scoped instances the two pages observe.
        val data = pages.map { ViewModelProviders.of(it).get(TeamDataViewModel::class.java) }
        // Detaching destroys the fragments' views but keeps the fragments, so any observer still
        // registered afterwards was not tied to the view's lifecycle.
        fm.beginTransaction().apply { pages.forEach { detach(it) } }.commitNow()
        assertFalse(data.any { it.rosterList.hasObservers() || it.injuryList.hasObservers() || it.matchList.hasObservers() })
    }

    @Test
    fun lineupAndInjuriesListTheRosterAndOpenThePlayer() {
        val activity = teamPage(1)
        val lineup = activity.findViewById<RecyclerView>(R.id.rv_rosterList)
        val injured = activity.findViewById<RecyclerView>(R.id.rv_injuryList)
        waitUntil { lineup.childCount > 0 && injured.childCount > 0 }
        val p = profile()
        // Turns one JSON array of the profile into a list of objects, keeping the server's order.
        fun players(key: String) = p.getJSONArray(key).let { l -> (0 until l.length()).map { l.getJSONObject(it) } }
        // Each roster row must read name, position and jersey number prefixed with `#`, in profile
        // order; the injury list follows the same rule for `stint`.
        assertEquals(players("lineup").map { listOf(it.getString("name:cn"), it.getString("position"), "#" + it.getString("jersey_num")) }, rows(lineup))
        assertEquals(players("stint").map { listOf(it.getString("name:cn"), it.getString("position"), "#" + it.getString("jersey_num")) }, rows(injured))

        lineup.getChildAt(0).performClick()
        // `started` yields the intent the tap launched, and its `PlayerEntry` extra must carry the
        // first lineup player's id and position.
        val entry = started(activity, PlayerPageActivity::class.java).getParcelableExtra<PlayerEntry>("param_player_entry")!!
        assertEquals(players("lineup")[0].getString("id") to players("lineup")[0].getString("position"), entry.playerID to entry.position)
    }

    @Test
    fun playerStatsShowEachPlayersSeasonAverages() {
        val activity = teamPage(2)
        val rv = activity.findViewById<RecyclerView>(R.id.rv_list)
        val players = api("/GetTeamPlayersSeasonData", """{"season_id":${currentSeason("nba")},"team_id":$id,"token":"","uid":""}""") as JSONArray
        // The list holds one child more than there are players; that first row is dropped before
        // comparing.
        waitUntil { rv.childCount == players.length() + 1 }
        assertEquals((0 until players.length()).map { i ->
            val r = players.getJSONObject(i)
            // Minutes come as whole minutes and are formatted with `SportUtils.formatDuration`;
            // every stat key after the first is then compared as the raw string value.
            listOf(r.getString("name:cn"), r.getString("position"), SportUtils.formatDuration(r.getString("minutes").toInt())) +
                AppConfig.getPlayerStatKeys().drop(1).map { r.getString(it) }
        }, rows(rv).drop(1))
    }

    @Test
    fun scheduleShowsUpcomingMatchesFirstAndOpensOne() {
        val activity = teamPage(3)
        val rv = activity.findViewById<RecyclerView>(R.id.rv_List)
        waitUntil { rv.childCount > 1 }
        // Server times are in seconds; upcoming covers the next 30 days (30 × 86 400 s), and past
        // covers 180 days back up to 600 s before now.
        val now = System.currentTimeMillis() / 1000
        fun matches(from: Long, to: Long) = get("/v2/GetMatchList?start_at=$from&end_at=$to&league_id=1792&team_ids=%5B$id%5D").getJSONArray("list")
        val upcoming = matches(now, now + 30 * 86400)
        val next = upcoming.getJSONObject(0)
        // Child 0 is a date title, so child 1 is the first match card, which must show the
        // earliest upcoming match.
        val card = rv.getChildAt(1)
        assertEquals(next.getJSONObject("home").getString("name"), card.findViewById<TextView>(R.id.tv_homeName).text)
        assertEquals(next.getJSONObject("away").getString("name"), card.findViewById<TextView>(R.id.tv_awayName).text)
        // at most 20 matches, each a date title and a card, then the list's divider footer
        assertEquals(minOf(20, upcoming.length() + matches(now - 180 * 86400, now - 600).length()), (rv.adapter!!.itemCount - 1) / 2)

        card.performClick()
        assertEquals(next.getInt("id").toString(), started(activity, MatchPageActivity::class.java).getParcelableExtra<MatchEntry>("param_match_entry")!!.matchID)
    }

    @Test
    fun newsTabListsArticlesAboutTheTeam() {
        val activity = teamPage(4)
        val rv = activity.findViewById<RecyclerView>(R.id.rv_newsList)
        waitUntil { rv.childCount > 0 }
        val name = activity.findViewById<TextView>(R.id.tvTitle).text.toString()
        // Each news row's first text must contain the team name shown in the page title.
        assertTrue(rows(rv).all { row -> row[0].contains(name) })
    }

    @Test
    fun followRemovesOrAddsTheTeamInTheFavourites() {
        val activity = teamPage(0)
        // Hands the team id and a lookup of the favourite menu item to the shared follow helper,
        // which toggles the favourite twice.
        TestSupport.followTwice(id.toInt()) { activity.findViewById<View?>(R.id.navigation_favorite) }
    }
}
