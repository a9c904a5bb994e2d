/*
 * Shows a team's page from the entry and league passed in its arguments. It fills the activity's
 * title and avatar, draws a radar chart of ranking data, and connects the activity's ViewPager and
 * tabs to five team sub-pages. A FavoriteViewModel backs a favorite toggle in the options menu,
 * and that menu is requested only for NBA. onCreate must set favoriteViewModel before
 * onCreateOptionsMenu observes it, and that observation is the first read of isFavorite, which
 * starts the status request. onViewCreated fills the title and icon from the entry, and the
 * TeamDataViewModel profile replaces them when it arrives.
 */
package net.telnorel.ns.view.entitypage.team

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import net.telnorel.app.AppConfig
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TeamProfile
import net.telnorel.ns.view.article.NewsTpFragment
import net.telnorel.ns.view.article.PageType
import rorbin.q.radarview.RadarView

class TeamDataFragment : Fragment() {
    private lateinit var teamEntry: TeamEntry
    private lateinit var league: LeagueType
    private lateinit var favoriteViewModel: FavoriteViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones written in newInstance. A missing arguments bundle throws
        // here.
        teamEntry = requireNotNull(arguments).get("param_team_entry") as TeamEntry
        league = requireNotNull(arguments).get("param_league") as LeagueType
        // Scoped to this fragment, so the factory runs only when no instance exists yet. Later
        // calls return the instance that already exists.
        favoriteViewModel = ViewModelProviders.of(
            this,
            FavoriteViewModel.FavoriteViewModelFactory(teamEntry.teamID, league)
        ).get(FavoriteViewModel::class.java)


        // Scoped to the activity, so every fragment asking the same activity gets the same
        // TeamDataSharedViewModel. The !! throws if the fragment is detached.
        val sharedViewModel = ViewModelProviders.of(activity!!).get(TeamDataSharedViewModel::class.java)
        // ViewModels
        val viewModel = ViewModelProviders.of(
            this,
            TeamDataViewModel.TeamDataViewModelFactory(teamEntry.teamID, league, sharedViewModel)
        ).get(TeamDataViewModel::class.java)
        viewModel.teamProfile.observe(this, Observer<TeamProfile> { profile ->
            activity?.title = profile.entry.name
            Glide.with(this)
                .load(profile.entry.iconURL)
                .apply(AppConfig.getLeagueOptions(league))
                .into(requireView().findViewById<ImageView>(R.id.iv_avatar))
        })
        // Each emission rebuilds the chart: it sets the labels, clears the old data, and adds a
        // series only when levels is non-empty. An empty measurement leaves a labelled but empty
        // radar.
        viewModel.topRankingMeasurement.observe(this, Observer<TeamDataViewModel.RankingMeasurement> {
            requireView().findViewById<RadarView>(R.id.radarView).setVertexText(it.titles)
            requireView().findViewById<RadarView>(R.id.radarView).clearRadarData()
            if (it.levels.isNotEmpty())
                requireView().findViewById<RadarView>(R.id.radarView)
                    .addData(rorbin.q.radarview.RadarData(it.levels, 0xFFBD3B3B.toInt()))
        })
        // Only NBA gets a menu. For any other league onCreateOptionsMenu is not called, nothing
        // here reads isFavorite, and no favorite status is fetched.
        setHasOptionsMenu(league == LeagueType.NBA)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.team_page_menu, menu)
        val favoriteItem = menu.findItem(R.id.navigation_favorite)
        // Each posted status updates the checked state and the icon, and makes the item visible.
        favoriteViewModel.isFavorite.observe(this, Observer { isFav ->
            favoriteItem.isChecked = isFav
            setFavoriteIcon(favoriteItem)
            favoriteItem.isVisible = true
        })
        favoriteViewModel.isFavoriteSwitchEnabled.observe(this, Observer {
            favoriteItem.isEnabled = it
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.navigation_favorite -> {
                // isChecked mirrors the last posted favorite state, so a checked item means the
                // tap should remove.
                if (item.isChecked) {
                    favoriteViewModel.removeFavorite()
                } else {
                    favoriteViewModel.addFavorite()
                }
                // Disabled at once, because the false posted by the view model arrives later. The
                // isFavoriteSwitchEnabled observer enables it again after the repository answers.
                item.isEnabled = false
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            activity.findViewById<ViewPager>(R.id.pagePager).apply {
                val pagerAdapter = TeamPagerAdapter(
                    league,
                    teamEntry,
                    context,
                    activity.supportFragmentManager
                )
                // Equals the page count, so all five pages stay alive when the user switches tabs.
                offscreenPageLimit = pagerAdapter.count
                adapter = pagerAdapter
            }
            activity.findViewById<TabLayout>(R.id.pagerTab)
                .setupWithViewPager(activity.findViewById(R.id.pagePager))

            // Filled from the entry right away, then replaced when teamProfile arrives.
            activity.title = teamEntry.name
            // This first load uses the small option. The profile observer later loads
            // profile.entry.iconURL without it into the iv_avatar found in this fragment's view.
            Glide.with(this)
                .load(teamEntry.iconURL)
                .apply(AppConfig.getLeagueOptions(league))
                .apply(AppConfig.GlideOptionSmall)
                .into(activity.findViewById<ImageView>(R.id.iv_avatar))
        }
    }

    /**
     * The icon follows isChecked, so it must be called after isChecked has been set.
     */
    private fun setFavoriteIcon(item: MenuItem) {
        if (item.isChecked) {
            item.icon =
                resources.getDrawable(R.drawable.ic_favorite_white_24dp)
        } else {
            item.icon =
                resources.getDrawable(R.drawable.ic_favorite_border_white_24dp)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_team_data, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class TeamPagerAdapter(
        private val league: LeagueType,
        private val teamEntry: TeamEntry,
        private val context: Context?,
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm) {
        /**
         * Positions 0 to 4 match the title order in getPageTitle. Because getCount returns 5, the
         * else branch is never reached through the pager.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> TeamPerformanceFragment.newInstance(teamEntry.teamID, league)
                1 -> TeamRosterFragment.newInstance(teamEntry.teamID, league)
                2 -> TeamRosterStatFragment.newInstance(teamEntry.teamID, league)
                3 -> TeamMatchListFragment.newInstance(teamEntry.teamID, league)
                4 -> NewsTpFragment.newInstance(listOf(teamEntry.teamID), PageType.TEAMPAGE, league)
                else -> Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Throws if the adapter was built without a context.
            val c = context!!
            return when (position) {
                0 -> c.getString(R.string.team_title_performance)
                1 -> c.getString(R.string.team_title_lineup)
                2 -> c.getString(R.string.team_title_team_stat)
                3 -> c.getString(R.string.team_title_match_schedule)
                4 -> c.getString(R.string.team_title_news)
                else -> ""
            }
        }

        override fun getCount(): Int {
            return 5
        }
    }

    companion object {
        /**
         * Stores the entry as a Parcelable and the league as a Serializable under the keys that
         * onCreate reads back.
         */
        fun newInstance(
            teamEntry: TeamEntry,
            league: LeagueType
        ): TeamDataFragment {
            val fragment =
                TeamDataFragment()
            val args = Bundle().apply {
                putParcelable("param_team_entry", teamEntry)
                putSerializable("param_league", league)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
