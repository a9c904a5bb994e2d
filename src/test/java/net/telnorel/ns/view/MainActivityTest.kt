/*
 * Builds MainActivity for the demo account and checks its bottom tab bar and sport button. Each of
 * the five tabs must leave exactly its own section fragment visible. The floating button must swap
 * the stored preferred sport between basketball and soccer, and it hides the tooltip on the first
 * tap.
 */
package net.telnorel.ns.view

import android.view.View
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.activity_main.*
import net.telnorel.app.AppTestRunner
import net.telnorel.app.TestSupport.loginDemo
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.bean.SportType
import net.telnorel.ns.view.forum.ForumFragment
import net.telnorel.ns.view.home.HomeFragment
import net.telnorel.ns.view.match.list.MatchListFragment
import net.telnorel.ns.view.settings.SettingsFragment
import net.telnorel.ns.view.statistic.StatFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class MainActivityTest {

    /**
     * Returns the classes of fragments that are added and not hidden, which is what counts as
     * shown when sections are hidden rather than removed.
     */
    private fun shown(main: MainActivity): List<Class<out Fragment>> =
        main.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.map { it.javaClass }

    @Test
    fun theFiveTabsShowTheirSections() {
        loginDemo()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sections = listOf(HomeFragment::class.java, MatchListFragment::class.java, ForumFragment::class.java,
            StatFragment::class.java, SettingsFragment::class.java)
        assertEquals(5, main.tabBar.tabCount)
        // Tab 0 is visited last, because selecting the tab already selected at start may change
        // nothing; coming back to it also checks that the first section returns.
        for (i in listOf(1, 2, 3, 4, 0)) {
            main.tabBar.getTabAt(i)!!.select()
            // Fragments that aren't sections are filtered out first, so tab i must leave
            // sections[i] as the only visible section.
            waitUntil { shown(main).filter { it in sections } == listOf(sections[i]) }
        }
    }

    @Test
    fun theSportButtonSwitchesThePreferredSport() {
        loginDemo()
        RepoCore.localStorageRepo.savePreferSportTypeImmediately(SportType.BASKETBALL)
        RepoCore.localStorageRepo.setShouldShowSportTypeTooltip(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, main.tvSportTypeTooltip.visibility)
        main.fabSportType.performClick()
        assertEquals(SportType.SOCCER, RepoCore.localStorageRepo.getPreferSportType())
        // selectedType follows the preference, with 1 paired with SOCCER here.
        assertEquals(1, main.selectedType)
        assertEquals(View.GONE, main.tvSportTypeTooltip.visibility)
        // A second tap turns it back, so the button toggles between the two sports.
        main.fabSportType.performClick()
        assertEquals(SportType.BASKETBALL, RepoCore.localStorageRepo.getPreferSportType())
    }
}
