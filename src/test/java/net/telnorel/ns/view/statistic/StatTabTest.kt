package net.telnorel.ns.view.statistic

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.net.URL
import net.telnorel.app.AppTestRunner
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.entity.FIBA_GROUP
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.ns.view.section.NSFIBATreeView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The statistics tab from the start: NBA leaders and standings, football tables, FIBA groups and bracket. */
@RunWith(AppTestRunner::class)
class StatTabTest {

    @Test
    fun nbaLeadersShowTheTopFiveOfEachStatAndOpenThePlayer() {
        val main = statistics(0)
        val container = page(main, 0, 0).findViewById<LinearLayout>(R.id.container)
        waitUntil { container.childCount > 0 }
        val stats = api("/GetAllStatsTop12Players?league_id=1792").getJSONArray("list")
        assertEquals(stats.length() + 1, container.childCount)        // one section per stat, then the footnote
        for (i in 0 until stats.length()) {
            val section = container.getChildAt(i)
            val top = stats.getJSONObject(i).getJSONArray("playerList")
            assertEquals(stats.getJSONObject(i).getString("stat_name"), section.findViewById<TextView>(R.id.tv_key).text)
            assertEquals((0 until 5).map { listOf("No.${it + 1}", top.getJSONObject(it).getString("name"), top.getJSONObject(it).getString("value")) },
                rows(section.findViewById(R.id.rv_playerList)))
        }
        assertEquals(View.GONE, page(main, 0, 0).findViewById<View>(R.id.view_NoContent).visibility)

        (container.getChildAt(0).findViewById<RecyclerView>(R.id.rv_playerList)).getChildAt(0).performClick()
        val player = started(main, PlayerPageActivity::class.java).getParcelableExtra<PlayerEntry>("param_player_entry")!!
        val first = stats.getJSONObject(0).getJSONArray("playerList").getJSONObject(0)
        assertEquals(first.getString("id") to first.getString("name"), player.playerID to player.name)
    }

    @Test
    fun showAllListsTheTwelveLeadersOfOneStat() {
        val main = statistics(0)
        val container = page(main, 0, 0).findViewById<LinearLayout>(R.id.container)
        waitUntil { container.childCount > 1 }
        container.getChildAt(1).findViewById<View>(R.id.tv_showAll).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val list = Robolectric.buildActivity(TopPlayerListActivity::class.java, intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_playerList)
        waitUntil { rv.adapter!!.itemCount > 0 }
        val stat = api("/GetAllStatsTop12Players?league_id=1792").getJSONArray("list").getJSONObject(1)
        assertEquals(stat.getString("stat_name") + " 排行", list.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(12, rv.adapter!!.itemCount)
        val top = stat.getJSONArray("playerList")
        assertEquals(listOf("No.1", top.getJSONObject(0).getString("name"), top.getJSONObject(0).getString("value")), rows(rv)[0])

        rv.getChildAt(0).performClick()
        assertEquals(top.getJSONObject(0).getString("id"),
            started(list, PlayerPageActivity::class.java).getParcelableExtra<PlayerEntry>("param_player_entry")!!.playerID)
    }

    @Test
    fun nbaStandingsShowBothConferencesAndOpenTheTeam() {
        val main = statistics(0)
        val view = page(main, 0, 1)
        val east = view.findViewById<RecyclerView>(R.id.rv_eastStat)
        val west = view.findViewById<RecyclerView>(R.id.rv_westStat)
        waitUntil { east.childCount > 1 && west.childCount > 1 }
        val data = api("/GetTeamListAndStatsByLeagueId?league_id=1792")
        for ((rv, key) in listOf(east to "east", west to "west")) {
            val teams = data.getJSONArray(key)
            assertEquals((0 until teams.length()).map {
                val t = teams.getJSONObject(it)
                val s = t.getJSONObject("season_stats")
                listOf("${it + 1}", t.getJSONObject("info").getString("name:cn"), s.getString("win"), s.getString("lose"), s.getString("w_l"), s.getString("points"))
            }, rows(rv).drop(1).map { it.take(6) })
        }
        west.getChildAt(1).performClick()
        val team = started(main, TeamPageActivity::class.java).getParcelableExtra<TeamEntry>("param_team_entry")!!
        assertEquals(data.getJSONArray("west").getJSONObject(0).getJSONObject("info").getString("id"), team.teamID)
    }

    @Test
    fun footballTablesFollowTheLeagueTabs() {
        val main = statistics(1)
        for ((i, league) in listOf(LeagueType.PREMIER, LeagueType.LA_LIGA, LeagueType.SERIE_A).withIndex()) {
            val rv = page(main, i, 0).findViewById<RecyclerView>(R.id.rv_westStat)
            waitUntil { rv.childCount > 1 }
            val season = api("/Seasons?league=${league.slug}&timestamp=${System.currentTimeMillis() / 1000}").getJSONArray("list").getJSONObject(0)
            val table = api("/v2/football/${league.slug}/${season.getInt("id")}/teams/standing").getJSONArray("list")
            assertEquals((0 until table.length()).map {
                val r = table.getJSONObject(it)
                listOf(r.getString("rank"), r.getJSONObject("team").getString("name"), r.getString("played"),
                    "${r.getString("win")}/${r.getString("loss")}/${r.getString("draw")}", "${r.getString("goals")}/${r.getString("goals_against")}", r.getString("points"))
            }, rows(rv).drop(1))
        }
    }

    @Test
    fun fibaGroupsShowEachGroupsStandingsAndOpenTheTeam() {
        val main = statistics(0)
        val view = page(main, 1, 0)
        val groups = view.findViewById<LinearLayout>(R.id.container)
        waitUntil { groups != null && groups.childCount > 0 }
        val season = api("/Seasons?league=fiba&timestamp=${System.currentTimeMillis() / 1000}").getJSONArray("list").getJSONObject(0).getInt("id")
        val sub = api("/SubSeasons?league=fiba&season_id=$season").getJSONArray("list").getJSONObject(0).getInt("id")
        val data = api("/GroupStandings?league=fiba&season_id=$season&sub_season_id=$sub&phase=").getJSONArray("list")
        assertEquals(data.length() + 1, groups.childCount)           // the groups, then the note
        for (g in 0 until data.length()) {
            val group = data.getJSONObject(g)
            assertEquals(group.getString("group") + "组", groups.getChildAt(g).findViewById<TextView>(R.id.tv_groupName).text)
            assertEquals(standings(group.getJSONArray("standings")), rows(groups.getChildAt(g).findViewById(R.id.rv_groupStat)).drop(1))
        }
        groups.getChildAt(0).findViewById<RecyclerView>(R.id.rv_groupStat).getChildAt(1).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TeamPageActivity::class.java.name, intent.component!!.className)
        assertEquals(LeagueType.FIBA, intent.getSerializableExtra("param_league"))
        assertEquals(data.getJSONObject(0).getJSONArray("standings").getJSONObject(0).getJSONObject("team").getString("id"),
            intent.getParcelableExtra<TeamEntry>("param_team_entry")!!.teamID)
    }

    @Test
    fun fibaKnockoutShowsTheBracketAndTheRanking() {
        val main = statistics(0)
        val view = page(main, 1, 0)
        waitUntil { view.findViewById<LinearLayout>(R.id.container) != null }
        val unread = !RepoCore.localStorageRepo.getTutoroalReadToSp()
        val dialogsBefore = ShadowDialog.getShownDialogs().size
        view.findViewById<Spinner>(R.id.spinner_subseason).setSelection(3)
        val tree = { view.findViewById<NSFIBATreeView?>(R.id.view_fiba_tree) }
        waitUntil { tree()?.adapter?.data != null && view.findViewById<RecyclerView>(R.id.rv_stat).childCount > 1 }

        val season = api("/Seasons?league=fiba&timestamp=${System.currentTimeMillis() / 1000}").getJSONArray("list").getJSONObject(0).getInt("id")
        val final = api("/KnockoutMatchs?league=fiba&season_id=$season")
        val semis = final.getJSONArray("childs")
        val rounds = mapOf(FIBA_GROUP.AB to semis.getJSONObject(0), FIBA_GROUP.CD to semis.getJSONObject(1),
            FIBA_GROUP.A to semis.getJSONObject(0).getJSONArray("childs").getJSONObject(0), FIBA_GROUP.B to semis.getJSONObject(0).getJSONArray("childs").getJSONObject(1),
            FIBA_GROUP.C to semis.getJSONObject(1).getJSONArray("childs").getJSONObject(0), FIBA_GROUP.D to semis.getJSONObject(1).getJSONArray("childs").getJSONObject(1))
        for ((group, match) in rounds) {                               // away score on the left, home on the right
            val card = tree()!!.adapter!!.getView(group)
            assertEquals(match.getInt("away_goal").toString(), card.findViewById<TextView>(R.id.tv_left_score).text)
            assertEquals(match.getInt("home_goal").toString(), card.findViewById<TextView>(R.id.tv_right_score).text)
        }
        val ranks = api("/Ranks?league_id=5500&league=fiba&season_id=$season").getJSONArray("standings")
        assertEquals(standings(ranks).take(8), rows(view.findViewById(R.id.rv_stat)).drop(1))

        // the tutorial shows once; closing it records that it was read
        if (unread) {
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            dialog.findViewById<View>(R.id.tv_tutoroal_know).performClick()
            assertFalse(dialog.isShowing)
        }
        assertTrue(RepoCore.localStorageRepo.getTutoroalReadToSp())
        val shown = ShadowDialog.getShownDialogs().size
        view.findViewById<Spinner>(R.id.spinner_subseason).setSelection(0)
        waitUntil { tree() == null }
        view.findViewById<Spinner>(R.id.spinner_subseason).setSelection(3)
        waitUntil { tree()?.adapter?.data != null }
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertTrue(shown >= dialogsBefore)

        // a tap on the final opens its match page
        val t = tree()!!
        t.draw(Canvas(Bitmap.createBitmap(t.width, t.height, Bitmap.Config.ARGB_8888)))
        t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, t.width * 0.5f, t.height * 0.48f, 0))
        assertEquals(final.getInt("id").toString(),
            started(main, MatchPageActivity::class.java).getParcelableExtra<MatchEntry>("param_match_entry")!!.matchID)
    }

    // ---------------------------------------------------------------- helpers

    /** MainActivity after the demo login, on the statistics tab, with the sport (0 basketball, 1 football) picked. */
    private fun statistics(sport: Int): MainActivity {
        TestSupport.loginDemo()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.tabBar).getTabAt(3)!!.select()
        waitUntil { main.findViewById<ViewPager>(R.id.statPager) != null }
        if (main.selectedType != sport) main.findViewById<View>(R.id.fabSportType).performClick()
        return main
    }

    /** The view of one tab of one league page (positions in the league and tab pagers). */
    private fun page(main: MainActivity, league: Int, tab: Int): View {
        val leagues = main.findViewById<ViewPager>(R.id.statPager)
        leagues.currentItem = league
        val sub = (leagues.adapter as StatTabPagerAdapter).getItem(league)
        waitUntil { sub.view != null }
        val tabs = sub.requireView().findViewById<ViewPager>(R.id.pager)
        tabs.currentItem = tab
        val f = (tabs.adapter as StatTypePagerAdapter).getItem(tab)
        waitUntil { f.view != null }
        return f.requireView()
    }

    private fun started(from: Activity, cls: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /** FibaStatModel rows as a FIBA_RANK table shows them: rank, name, then the standing keys. */
    private fun standings(l: JSONArray) = (0 until l.length()).map {
        val r = l.getJSONObject(it)
        listOf(r.getString("rank"), r.getJSONObject("team").getString("name")) +
            listOf("win", "lose", "w_l", "pts", "lpts", "pts_diff", "points", "lose_points", "standing_points").map { k -> r.getString(k) }
    }

    private fun api(path: String): JSONObject = JSONObject(URL(server.baseUrl() + path).readText()).getJSONObject("Data")

    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { texts(rv.getChildAt(it)) }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
