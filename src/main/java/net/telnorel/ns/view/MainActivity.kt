/*
 * Hosts the main screen: a tab bar swaps five fragments in one container. The fragments are
 * created once with the activity and are hidden and shown rather than replaced. A floating
 * sport-type button appears only over fragments that listen for sport changes. Sport selection and
 * listener registration are handed to a PreferredSportSelector. The socket connection is opened in
 * onCreate and released in onDestroy, and a banner passed to start is replayed to the home
 * fragment's banner listener on the next resume.
 */
package net.telnorel.ns.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import kotlinx.android.synthetic.main.activity_main.*
import net.telnorel.app.R
import net.telnorel.app.TabPageTracker
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.SocketComm
import net.telnorel.ns.view.forum.ForumFragment
import net.telnorel.ns.view.home.HomeFragment
import net.telnorel.ns.view.match.list.MatchListFragment
import net.telnorel.ns.view.settings.SettingsFragment
import net.telnorel.ns.view.statistic.StatFragment

class MainActivity : BaseActivity(), OnTabSelectedListener, SportSelector {
    companion object {
        /**
         * Held in the companion, so it outlives any single activity instance: start writes it, and
         * the next onResume of whichever MainActivity runs consumes it once and clears it.
         */
        private var pendingBanner: BannerEntry? = null

        fun start(context: Context, bannerEntry: BannerEntry? = null) {
            // Set before startActivity, so the value is already in place when the started activity
            // resumes.
            pendingBanner = bannerEntry
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
    /**
     * The fragment now shown; showFragment compares against it to skip redundant transactions and
     * to know which fragment to hide.
     */
    private var currentFragment: Fragment? = null
    private val presenter = PreferredSportSelector()
    private var pageTitle = ""

    /**
     * All five fragments are built eagerly and live as long as the activity; because showFragment
     * only hides them, each keeps its state across tab switches.
     */
    private val homeFragment = HomeFragment.newInstance()
    private val matchListFragment = MatchListFragment.newInstance()
    private val forumFragment = ForumFragment.create()
    private val statFragment = StatFragment.newInstance()
    private val settingsFragment = SettingsFragment.create()

    override val pageName: String
        get() = pageTitle

    /**
     * Receives true after every tab selection; getTabSelected exposes it to observers.
     */
    private var tabSelectedLive = MutableLiveData<Boolean>()
    fun getTabSelected(): MutableLiveData<Boolean> {
        return tabSelectedLive
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Both listeners are registered before the first fragment is shown, so TabPageTracker
        // receives the same tab events as this activity.
        tabBar.addOnTabSelectedListener(this)
        tabBar.addOnTabSelectedListener(TabPageTracker.instance)
        SocketComm.initSocket()

        showFragment(homeFragment)

        TabPageTracker.instance.init(this)

        fabSportType.type = selectedType
        // A sport change from the button updates the selector, hides the tooltip and stores the
        // flag, so updateTooltip keeps the tooltip hidden afterwards.
        fabSportType.setOnTypeChangeListener { type ->
            setSportType(type)
            tvSportTypeTooltip.visibility = View.GONE
            RepoCore.localStorageRepo.setShouldShowSportTypeTooltip(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SocketComm.release()
    }

    fun onMatchListItemClicked(v: View) {
        if (v.id == R.id.vgShowDate) {
            matchListFragment.showDatePicker()
        }
        if (v.id == R.id.vgToday) {
            matchListFragment.scrollToToday()
        }
    }

    override fun onPause() {
        super.onPause()
        TabPageTracker.instance.pauseLastPage()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for request code 104 are forwarded to the settings fragment; every other code
        // only reaches the superclass.
        if(requestCode == 104)
        {
            settingsFragment.onStoragePermissionResult()
        }
    }

    override fun onResume() {
        super.onResume()
        TabPageTracker.instance.resumeLastPage()
        // Runs on each resume but acts only when start left a banner; clearing it straight after
        // keeps the same banner from firing again.
        pendingBanner?.let { homeFragment.bannerListener.onBannerClick(it) }
        pendingBanner = null
    }

    fun onSettingsItemClick(v: View) {
        settingsFragment.onViewClick(v)
    }

    private fun showFragment(fragment: Fragment){
        val transaction = supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // Choosing the fragment already shown builds a transaction but never commits it; the
        // tooltip is still refreshed below.
        if (currentFragment != fragment) {
            currentFragment?.let { transaction.hide(it)}
            // A fragment is added to R.id.content the first time it is shown and only unhidden
            // afterwards, so it is never added twice.
            if (fragment.isAdded) {
                transaction.show(fragment)
            } else {
                transaction.add(R.id.content, fragment)
            }
            currentFragment = fragment
            transaction.commit()
        }
        updateTooltip(fragment)
    }

    private fun updateTooltip(fragment: Fragment) {
        // Only fragments implementing SportSelectorListener get the sport button; the tooltip
        // appears beside it while local storage still asks for it.
        if (fragment is SportSelector.SportSelectorListener) {
            fabSportType.show()
            tvSportTypeTooltip.visibility = if (RepoCore.localStorageRepo.shouldShowSportTypeTooltip()) View.VISIBLE else View.GONE
        } else {
            fabSportType.hide()
            tvSportTypeTooltip.visibility = View.GONE
        }
    }

    override fun onTabSelected(tab: Tab?) {
        // Tabs are matched by their displayed text against string resources, so a null tab or text
        // matching none of them falls back to the home fragment.
        when (tab?.text) {
            getString(R.string.main_tab_home) -> {
                showFragment(homeFragment)
            }
            getString(R.string.main_tab_matches) -> {
                showFragment(matchListFragment)
            }
            getString(R.string.main_tab_forum) -> {
                showFragment(forumFragment)
            }
            getString(R.string.main_tab_statistic) -> {
                showFragment(statFragment)
            }
            getString(R.string.main_tab_settings) -> {
                showFragment(settingsFragment)
            }
            else -> {
                showFragment(homeFragment)
            }
        }
        // postValue delivers later on the main thread; several selections made before delivery
        // reach observers as a single value.
        tabSelectedLive.postValue(true)
    }

    override fun onTabUnselected(tab: Tab?) {
    }

    override fun onTabReselected(tab: Tab?) {
    }

    /**
     * selectedType, addListener and setSportType all pass through to presenter, which holds the
     * chosen sport and its listeners.
     */
    override val selectedType: Int
        get() = presenter.selectedType

    override fun addListener(listener: SportSelector.SportSelectorListener): SportSelector.SelectorRegistration {
        return presenter.addListener(listener)
    }

    fun setSportType(sportType: Int) {
        presenter.updateSportType(sportType)
    }
}
