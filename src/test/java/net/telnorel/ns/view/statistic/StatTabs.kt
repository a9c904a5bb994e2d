package net.telnorel.ns.view.statistic

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.net.HttpURLConnection
import java.net.URL
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.view.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The way into the statistics tab from the start, and reading what its tables show and what the stand-in answers. */
object StatTabs {
    /** MainActivity after the demo login, on the statistics tab, with the sport (0 basketball, 1 football) picked. */
    fun open(sport: Int): MainActivity {
        TestSupport.loginDemo()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.tabBar).getTabAt(3)!!.select()
        waitUntil { main.findViewById<ViewPager>(R.id.statPager) != null }
        if (main.selectedType != sport) main.findViewById<View>(R.id.fabSportType).performClick()
        return main
    }

    /** The view of one tab of one league page (positions in the league pager and in its tab pager). */
    fun page(main: MainActivity, league: Int, tab: Int): View {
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

    /** The activity [from] started, created as Android would (checks its class). */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T = Robolectric.buildActivity(cls, started(from, cls)).setup().get()

    fun started(from: Activity, cls: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /** The texts of each laid-out row of a list. */
    fun rows(rv: RecyclerView) = (0 until rv.childCount).map { texts(rv.getChildAt(it)) }

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The Data of a stand-in GET, or of a POST with a JSON body. */
    fun api(path: String, body: String? = null): Any {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return JSONObject(c.inputStream.reader().readText()).get("Data")
    }

    fun get(path: String) = api(path) as JSONObject

    fun currentSeason(league: String): Int =
        get("/Seasons?league=$league&timestamp=${System.currentTimeMillis() / 1000}").getJSONArray("list").getJSONObject(0).getInt("id")
}
