package net.telnorel.ns.view.match.list

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import kotlinx.coroutines.Job
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.ns.repository.remote.SocketComm
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.match.detail.MatchPageActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The way a user goes: the demo login, MainActivity, the matches tab, a date in the strip, a row. */
object MatchScreens {
    private val fetching = MatchListViewModel::class.java.getDeclaredField("fetching").apply { isAccessible = true }

    /** MainActivity after a login (the demo user's), on the matches tab, with the NBA tabs' first lists loaded. */
    fun start(login: () -> Unit = { TestSupport.loginDemo() }): ActivityController<MainActivity> {
        login()
        releaseSocket()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<TabLayout>(R.id.tabBar).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        settle(tab(main.get(), 0)); settle(tab(main.get(), 1))
        return main
    }

    /**
     * What the last MainActivity's onDestroy does: earlier tests leave their activities and live pages alive on
     * the one socket, where the app has a single MainActivity.
     */
    fun releaseSocket() = SocketComm.release()

    /** The NBA page's tab: 0 latest, 1 like. */
    fun tab(main: MainActivity, index: Int): MatchTabFragment {
        val list = main.supportFragmentManager.fragments.first { it is MatchListFragment } as MatchListFragment
        return (list.adapter.getItem(0) as MatchListSubFragment).adapter.getItem(index)
    }

    /** Waits until the tab's fetch is over (a newer request cancels one still running). */
    fun settle(tab: MatchTabFragment) = TestSupport.waitUntil { tab.view != null && (fetching.get(tab.viewModel) as Job?)?.isActive != true }

    /** Taps the date `days` from the centre of the strip and waits for its list. */
    fun pickDay(tab: MatchTabFragment, days: Int) {
        val strip = tab.view!!.findViewById<RecyclerView>(R.id.rv_DateList)
        strip.layoutManager!!.findViewByPosition(30 + days)!!.performClick()
        settle(tab)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The shown rows as "home away status homeScore awayScore". */
    fun rows(tab: MatchTabFragment): List<String> {
        val list = tab.view!!.findViewById<RecyclerView>(R.id.rv_matchList)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_homeName) != null }
            .map { r -> listOf(R.id.tv_homeName, R.id.tv_awayName, R.id.tv_gameStatus, R.id.tv_homeScore, R.id.tv_awayScore)
                .joinToString(" ") { r.findViewById<TextView>(it).text } }
    }

    /** Taps the first row whose text holds `text` and creates the match page it starts, as Android would. */
    fun open(main: MainActivity, tab: MatchTabFragment, text: String): ActivityController<MatchPageActivity> {
        val list = tab.view!!.findViewById<RecyclerView>(R.id.rv_matchList)
        TestSupport.waitUntil { rows(tab).any { it.contains(text) } }
        val i = rows(tab).indexOfFirst { it.contains(text) }
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_homeName) != null }[i].performClick()
        val intent: Intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(MatchPageActivity::class.java, intent).setup()
    }

    /** The stand-in's matches of a league that start on the day `days` from today: "home away". */
    fun serverMatches(league: String, days: Int, favoritesOf: Int? = null): List<String> {
        val day = Calendar.getInstance().apply { add(Calendar.DATE, days); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        val from = day.timeInMillis / 1000
        val favorites = favoritesOf?.let { TestSupport.server.favorites(it) }
        return generateSequence(101) { it + 1 }.map { TestSupport.server.match(it) }.takeWhile { it != null }.map { it!! }
            .filter { (it["league"] as Map<*, *>)["name"] == league && (it["start_at"] as Number).toLong() in from until from + 86400 }
            .filter { favorites == null || it["home_id"] in favorites || it["away_id"] in favorites }
            .map { "${it["home_name"]} ${it["away_name"]}" }.toList()
    }
}
