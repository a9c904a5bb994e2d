/*
 * Drives MainActivity's statistics tab through the StatTabs helpers and checks each table against
 * the test server's own answer to the same query, so the expectations follow whatever data it
 * serves. open picks the sport, page moves the league and tab pagers to one fragment, and rows
 * flattens every laid-out list row into its TextView texts, so expected values are built as lists
 * of strings in on-screen order. Views fill asynchronously, so each check first polls with
 * waitUntil until the views hold data. Taps on rows or on the bracket are checked through the next
 * intent the activity started, by target class and parcelable extra. One test changes server state
 * by finishing matches, and another reads and sets the stored tutorial-read flag.
 */
package net.telnorel.ns.view.statistic

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.AppTestRunner
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.entity.FIBA_GROUP
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.ns.view.section.NSFIBATreeView
import net.telnorel.ns.view.statistic.StatTabs.currentSeason
import net.telnorel.ns.view.statistic.StatTabs.get
import net.telnorel.ns.view.statistic.StatTabs.open
import net.telnorel.ns.view.statistic.StatTabs.page
import net.telnorel.ns.view.statistic.StatTabs.rows
import net.telnorel.ns.view.statistic.StatTabs.started
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The statistics tab from the start: NBA leaders and standings, football tables, FIBA groups and bracket. */
@RunWith(AppTestRunner::class)
class StatTabTest {

    @Test
    fun nbaLeadersShowTheTopFiveOfEachStatAndOpenThePlayer() {
        // Sport 0, then page (0, 0): the first league page and its first tab, which holds the
        // leaders sections.
        val main = open(0)
        val container = page(main, 0, 0).findViewById<LinearLayout>(R.id.container)
        waitUntil { container.childCount > 0 }
        val stats = get("/GetAllStatsTop12Players?league_id=1792").getJSONArray("list")
        assertEquals(stats.length() + 1, container.childCount)        // one section per stat, then the footnote
        for (i in 0 until stats.length()) {
            val section = container.getChildAt(i)
            val top = stats.getJSONObject(i).getJSONArray("playerList")
            assertEquals(stats.getJSONObject(i).getString("stat_name"), section.findViewById<TextView>(R.id.tv_key).text)
            // Only the first five of each server list are shown, labelled by position, so the
            // expected row i is [No.(i+1), name, value], for example [No.1, name of playerList[0],
            // its value].
            assertEquals((0 until 5).map { listOf("No.${it + 1}", top.getJSONObject(it).getString("name"), top.getJSONObject(it).getString("value")) },
                rows(section.findViewById(R.id.rv_playerList)))
        }
        // Once sections are present, the empty-content view must be gone.
        assertEquals(View.GONE, page(main, 0, 0).findViewById<View>(R.id.view_NoContent).visibility)

        (container.getChildAt(0).findViewById<RecyclerView>(R.id.rv_playerList)).getChildAt(0).performClick()
        // The !! fails the test if the intent carries no PlayerEntry.
        val player = started(main, PlayerPageActivity::class.java).getParcelableExtra<PlayerEntry>("param_player_entry")!!
        val first = stats.getJSONObject(0).getJSONArray("playerList").getJSONObject(0)
        assertEquals(first.getString("id") to first.getString("name"), player.playerID to player.name)
    }

    /** "Show all" of one stat on the NBA leaders page: the top-12 screen it starts, created as Android would. */
    private fun showAll(stat: Int): ActivityController<TopPlayerListActivity> {
        val main = open(0)
        val container = page(main, 0, 0).findViewById<LinearLayout>(R.id.container)
        // More than one child means at least one stat section besides the trailing footnote, so
        // the section at index stat can exist.
        waitUntil { container.childCount > 1 }
        container.getChildAt(stat).findViewById<View>(R.id.tv_showAll).performClick()
        // Builds the started top-12 screen from the tap's intent and returns its controller, so a
        // caller can drive its lifecycle.
        return Robolectric.buildActivity(TopPlayerListActivity::class.java, started(main, TopPlayerListActivity::class.java)).setup()
    }

    @Test
    fun showAllListsTheTwelveLeadersOfOneStat() {
        // Index 1 is the second stat section, so its data is list[1] on the server.
        val list = showAll(1).get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_playerList)
        waitUntil { rv.adapter!!.itemCount > 0 }
        val stat = get("/GetAllStatsTop12Players?league_id=1792").getJSONArray("list").getJSONObject(1)
        // The title is the stat name followed by a fixed suffix.
        assertEquals(stat.getString("stat_name") + " 排行", list.findViewById<TextView>(R.id.tvTitle).text)
        // The adapter holds all twelve, but rows reads only laid-out children, so only the first
        // row is compared below.
        assertEquals(12, rv.adapter!!.itemCount)
        val top = stat.getJSONArray("playerList")
        assertEquals(listOf("No.1", top.getJSONObject(0).getString("name"), top.getJSONObject(0).getString("value")), rows(rv)[0])

        rv.getChildAt(0).performClick()
        assertEquals(top.getJSONObject(0).getString("id"),
            started(list, PlayerPageActivity::class.java).getParcelableExtra<PlayerEntry>("param_player_entry")!!.playerID)
    }

    @Test
    fun theTop12ListShowsNewFiguresWhenShownAgainAfterMatchesEnd() {
        val screen = showAll(0)
        val rv = screen.get().findViewById<RecyclerView>(R.id.rv_playerList)
        // Rebuilds the expected first n rows from the server each time it is called, so after
        // matches are finished it gives the new figures.
        fun onServer(n: Int) = get("/GetAllStatsTop12Players?league_id=1792").getJSONArray("list").getJSONObject(0).getJSONArray("playerList")
            .let { top -> (0 until n).map { listOf("No.${it + 1}", top.getJSONObject(it).getString("name"), top.getJSONObject(it).getString("value")) } }
        // Compares only as many rows as are laid out, since the server list is longer than what
        // fits on screen.
        waitUntil { rv.childCount > 0 && rows(rv) == onServer(rv.childCount) }
        val before = rows(rv)
        // NBA matches a month ahead (not the last, which LiveTest plays) played to their end until the shown figures change
        val ahead = generateSequence(101) { it + 1 }.takeWhile { server.match(it) != null }
            .filter { (server.match(it)!!["league"] as Map<*, *>)["name"] == "NBA" }.toList().dropLast(1).reversed().iterator()
        // Match ids are walked from the highest downward, one finished per loop, until the
        // server's first before.size rows differ from what was shown; if none changes them,
        // ahead.next() throws NoSuchElementException and the test fails.
        while (onServer(before.size) == before) server.finish(ahead.next())
        // Stops and restarts the same activity instance; the wait below passes only if showing it
        // again reloads the figures from the server.
        screen.pause().stop().restart().start().resume()
        waitUntil { rows(rv) == onServer(before.size) }
    }

    @Test
    fun nbaStandingsShowBothConferencesAndOpenTheTeam() {
        val main = open(0)
        val view = page(main, 0, 1)
        val east = view.findViewById<RecyclerView>(R.id.rv_eastStat)
        val west = view.findViewById<RecyclerView>(R.id.rv_westStat)
        // Row 0 of each list is a header, so more than one child means at least one team row; the
        // header is dropped before comparing.
        waitUntil { east.childCount > 1 && west.childCount > 1 }
        val data = get("/GetTeamListAndStatsByLeagueId?league_id=1792")
        for ((rv, key) in listOf(east to "east", west to "west")) {
            val teams = data.getJSONArray(key)
            // Only the first six texts of each row are compared: the position (index + 1, not a
            // server field), the name:cn name, win, lose, w_l and points.
            assertEquals((0 until teams.length()).map {
                val t = teams.getJSONObject(it)
                val s = t.getJSONObject("season_stats")
                listOf("${it + 1}", t.getJSONObject("info").getString("name:cn"), s.getString("win"), s.getString("lose"), s.getString("w_l"), s.getString("points"))
            }, rows(rv).drop(1).map { it.take(6) })
        }
        // Child 1 is the first team under the header, so it must open west[0].
        west.getChildAt(1).performClick()
        val team = started(main, TeamPageActivity::class.java).getParcelableExtra<TeamEntry>("param_team_entry")!!
        assertEquals(data.getJSONArray("west").getJSONObject(0).getJSONObject("info").getString("id"), team.teamID)
    }

    @Test
    fun footballTablesFollowTheLeagueTabs() {
        val main = open(1)
        // The three football league pages are expected at pager positions 0, 1 and 2 in this
        // order.
        for ((i, league) in listOf(LeagueType.PREMIER, LeagueType.LA_LIGA, LeagueType.SERIE_A).withIndex()) {
            val rv = page(main, i, 0).findViewById<RecyclerView>(R.id.rv_westStat)
            waitUntil { rv.childCount > 1 }
            // Each league's table is fetched for its own current season, the first entry of its
            // season list.
            val table = get("/v2/football/${league.slug}/${currentSeason(league.slug)}/teams/standing").getJSONArray("list")
            assertEquals((0 until table.length()).map {
                val r = table.getJSONObject(it)
                // Rank is read from the server, and win/loss/draw and goals/goals_against are each
                // joined into one cell with slashes.
                listOf(r.getString("rank"), r.getJSONObject("team").getString("name"), r.getString("played"),
                    "${r.getString("win")}/${r.getString("loss")}/${r.getString("draw")}", "${r.getString("goals")}/${r.getString("goals_against")}", r.getString("points"))
            }, rows(rv).drop(1))
        }
    }

    @Test
    fun fibaGroupsShowEachGroupsStandingsAndOpenTheTeam() {
        // The fiba pages are league page 1 of sport 0.
        val main = open(0)
        val view = page(main, 1, 0)
        val groups = view.findViewById<LinearLayout>(R.id.container)
        waitUntil { groups != null && groups.childCount > 0 }
        val season = currentSeason("fiba")
        // The default view is the first sub-season with an empty phase parameter.
        val sub = get("/SubSeasons?league=fiba&season_id=$season").getJSONArray("list").getJSONObject(0).getInt("id")
        val data = get("/GroupStandings?league=fiba&season_id=$season&sub_season_id=$sub&phase=").getJSONArray("list")
        assertEquals(data.length() + 1, groups.childCount)           // the groups, then the note
        for (g in 0 until data.length()) {
            val group = data.getJSONObject(g)
            // Each group header is the group letter followed by a fixed suffix.
            assertEquals(group.getString("group") + "组", groups.getChildAt(g).findViewById<TextView>(R.id.tv_groupName).text)
            assertEquals(standings(group.getJSONArray("standings")), rows(groups.getChildAt(g).findViewById(R.id.rv_groupStat)).drop(1))
        }
        // Row 1 of the first group is its first team, so the intent must name standings[0]'s team.
        groups.getChildAt(0).findViewById<RecyclerView>(R.id.rv_groupStat).getChildAt(1).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TeamPageActivity::class.java.name, intent.component!!.className)
        // Besides the team, the intent carries the league as a serializable LeagueType.
        assertEquals(LeagueType.FIBA, intent.getSerializableExtra("param_league"))
        assertEquals(data.getJSONObject(0).getJSONArray("standings").getJSONObject(0).getJSONObject("team").getString("id"),
            intent.getParcelableExtra<TeamEntry>("param_team_entry")!!.teamID)

        // the classification phase: the second sub-season, phase 2
        view.findViewById<Spinner>(R.id.spinner_subseason).setSelection(2)
        // Spinner position 2 maps to sub-season index 1 with phase 2.
        val second = get("/SubSeasons?league=fiba&season_id=$season").getJSONArray("list").getJSONObject(1).getInt("id")
        val phase2 = get("/GroupStandings?league=fiba&season_id=$season&sub_season_id=$second&phase=2").getJSONArray("list")
        // Both the count and the first group name are awaited, because the old groups stay until
        // the reload and a count alone could match them.
        waitUntil { view.findViewById<LinearLayout>(R.id.container).let { it.childCount == phase2.length() + 1 &&
            it.getChildAt(0).findViewById<TextView>(R.id.tv_groupName).text == phase2.getJSONObject(0).getString("group") + "组" } }
        assertEquals(standings(phase2.getJSONObject(0).getJSONArray("standings")),
            rows(view.findViewById<LinearLayout>(R.id.container).getChildAt(0).findViewById(R.id.rv_groupStat)).drop(1))
    }

    @Test
    fun fibaKnockoutShowsTheBracketAndTheRanking() {
        val main = open(0)
        val view = page(main, 1, 0)
        waitUntil { view.findViewById<LinearLayout>(R.id.container) != null }
        assertFalse(RepoCore.localStorageRepo.getTutoroalReadToSp())   // only this test reads the tutorial
        // Spinner position 3 shows the knockout bracket and the ranking list.
        view.findViewById<Spinner>(R.id.spinner_subseason).setSelection(3)
        val tree = { view.findViewById<NSFIBATreeView?>(R.id.view_fiba_tree) }
        // Both the bracket's adapter data and at least one ranking row below the header must be
        // present before reading either.
        waitUntil { tree()?.adapter?.data != null && view.findViewById<RecyclerView>(R.id.rv_stat).childCount > 1 }

        val season = currentSeason("fiba")
        // The final holds its two semi-finals in childs, and each semi-final holds its two earlier
        // matches in its own childs.
        val final = get("/KnockoutMatchs?league=fiba&season_id=$season")
        val semis = final.getJSONArray("childs")
        // AB and CD are the two semi-finals in order; A and B are the children of the first, C and
        // D of the second.
        val rounds = mapOf(FIBA_GROUP.AB to semis.getJSONObject(0), FIBA_GROUP.CD to semis.getJSONObject(1),
            FIBA_GROUP.A to semis.getJSONObject(0).getJSONArray("childs").getJSONObject(0), FIBA_GROUP.B to semis.getJSONObject(0).getJSONArray("childs").getJSONObject(1),
            FIBA_GROUP.C to semis.getJSONObject(1).getJSONArray("childs").getJSONObject(0), FIBA_GROUP.D to semis.getJSONObject(1).getJSONArray("childs").getJSONObject(1))
        for ((group, match) in rounds) {                               // away score on the left, home on the right
            // Each FIBA_GROUP key gives the card view the adapter drew for that match.
            val card = tree()!!.adapter!!.getView(group)
            assertEquals(match.getInt("away_goal").toString(), card.findViewById<TextView>(R.id.tv_left_score).text)
            assertEquals(match.getInt("home_goal").toString(), card.findViewById<TextView>(R.id.tv_right_score).text)
        }
        val ranks = get("/Ranks?league_id=5500&league=fiba&season_id=$season").getJSONArray("standings")
        // Only the first eight ranks are listed, so the server list is cut to eight before
        // comparing with the header dropped.
        assertEquals(standings(ranks).take(8), rows(view.findViewById(R.id.rv_stat)).drop(1))

        // the tutorial shows once: closing it records that it was read, and the knockout phase shows no dialog again
        val dialog = ShadowDialog.getLatestDialog()
        // The tutorial dialog is open on the first visit to the knockout view.
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_tutoroal_know).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(RepoCore.localStorageRepo.getTutoroalReadToSp())
        // Leaving the knockout view removes the tree, so returning to it builds a fresh one that
        // could show the dialog again.
        view.findViewById<Spinner>(R.id.spinner_subseason).setSelection(0)
        waitUntil { tree() == null }
        view.findViewById<Spinner>(R.id.spinner_subseason).setSelection(3)
        waitUntil { tree()?.adapter?.data != null }
        // The latest dialog is still the one closed above, so no new dialog was created on the
        // second visit.
        assertEquals(dialog, ShadowDialog.getLatestDialog())

        // a tap on the final opens its match page, also once the view has been resized (here to half its height)
        val t = tree()!!
        // Two passes: the full height with the tap at 48% down, then half the height with the tap
        // at 52% down; at a height of 1000 the taps land at y 480 and then y 260.
        for ((height, y) in listOf(t.height to 0.48f, t.height / 2 to 0.52f)) {
            // Lays the view out at the new height only, keeping its position and width.
            t.layout(t.left, t.top, t.right, t.top + height)
            t.draw(Canvas(Bitmap.createBitmap(t.width, t.height, Bitmap.Config.ARGB_8888)))
            // A single ACTION_UP at the horizontal middle is sent, with no ACTION_DOWN before it.
            t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, t.width * 0.5f, t.height * y, 0))
            // started takes the intent off the queue, so each pass must start its own match page
            // for the final's id.
            assertEquals(final.getInt("id").toString(),
                started(main, MatchPageActivity::class.java).getParcelableExtra<MatchEntry>("param_match_entry")!!.matchID)
        }
    }

    // ---------------------------------------------------------------- helpers

    /** FibaStatModel rows as a FIBA_RANK table shows them: rank, name, then the standing keys. */
    private fun standings(l: JSONArray) = (0 until l.length()).map {
        // Each expected row has eleven texts: rank, team name, then the nine standing keys as
        // strings, in the order the columns are compared.
        val r = l.getJSONObject(it)
        listOf(r.getString("rank"), r.getJSONObject("team").getString("name")) +
            listOf("win", "lose", "w_l", "pts", "lpts", "pts_diff", "points", "lose_points", "standing_points").map { k -> r.getString(k) }
    }
}
