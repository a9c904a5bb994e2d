/*
 * Shows one player's page. It reads the player entry and league from its arguments and builds the
 * favorite and player-data view models in onCreate. Once its view exists, it fills the host
 * activity's pager, tabs, title, position text and avatar. The favorite toggle is an options-menu
 * item whose checked, enabled and visible state follow FavoriteViewModel's LiveData, and a tap
 * adds or removes the player depending on that checked state. The radar chart redraws each time
 * PlayerDataViewModel.rankingMeasurements emits.
 */
package net.telnorel.ns.view.entitypage.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import net.telnorel.app.AppConfig
import net.telnorel.app.LeagueType
import net.telnorel.app.NSApplication
import net.telnorel.app.R
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.view.article.NewsTpFragment
import net.telnorel.ns.view.article.PageType
import rorbin.q.radarview.RadarView
import rorbin.q.radarview.RadarData

/**
 * A simple [Fragment] subclass.
 */
class PlayerDataFragment : Fragment() {

    private lateinit var entry : PlayerEntry
    private lateinit var league : LeagueType
    private lateinit var viewModel : PlayerDataViewModel
    private lateinit var favoriteViewModel: FavoriteViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if the fragment was created without arguments, and the keys read here must
        // match the ones written in newInstance.
        val args = requireNotNull(arguments)
        entry = args.get("param_player_entry") as PlayerEntry
        league = args.get("param_league") as LeagueType
        favoriteViewModel = ViewModelProviders.of(this, FavoriteViewModel.FavoriteViewModelFactory(entry.playerID, league)).get(FavoriteViewModel::class.java)
        // This view model is scoped to the activity, so other fragments of the same activity get
        // the same instance. activity!! throws if the fragment is not attached.
        val shareViewModel = ViewModelProviders.of(activity!!).get(PlayerDataSharedViewModel::class.java)
        viewModel= ViewModelProviders.of(this,
            PlayerDataViewModel.ViewModelFactory(entry.playerID,shareViewModel, league))
            .get(PlayerDataViewModel::class.java)
    }
    // 改選單
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_player_data_fragment,menu)
        val item  = menu.findItem(R.id.img_favorite)
        // The item becomes visible only after the first status arrives. isChecked is set before
        // setFavoriteIcon because that method reads it.
        favoriteViewModel.isFavorite.observe(viewLifecycleOwner, Observer {
            item.isChecked = it
            setFavoriteIcon(item)
            item.isVisible = true
        })
        favoriteViewModel.isFavoriteSwitchEnabled.observe(viewLifecycleOwner, Observer {
            item.isEnabled = it
        })

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_player_data, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.img_favorite -> {
                // A checked item means the player is already a favorite, so a tap removes it;
                // otherwise the tap adds it.
                if (item.isChecked) {
                    favoriteViewModel.removeFavorite()
                } else {
                    favoriteViewModel.addFavorite()
                }
                // The item is disabled at once because the view model's postValue(false) reaches
                // it only later, and this blocks a second tap from sending another request in the
                // meantime.
                item.isEnabled = false
                true
            }

            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
    }


    /**
     * Supplies the four player tabs, and getItem and getPageTitle share the same position order. A
     * position outside 0 to 3 gives a blank Fragment or an empty title.
     */
    class PlayerPagerAdapter(private val playerEntry: PlayerEntry, private val league: LeagueType, fm: FragmentManager) : FragmentPagerAdapter(fm){
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 ->  PlayerPerformanceFragment.newInstance(playerEntry.playerID,league)
                1 -> PlayerMatchRecordFragment.newInstance(playerEntry, league)
                2 -> NewsTpFragment.newInstance(listOf(playerEntry.playerID), PageType.PLAYERPAGE, league)
                3 -> PlayerProfileFragment.newInstance(playerEntry.playerID,league)
                else -> Fragment()
            }
        }

        override fun getCount(): Int {
            return 4
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Titles come from the application's resources because the adapter holds no context of
            // its own.
            val resource = NSApplication.getApplication().resources
            return when(position) {
                0 -> resource.getString(R.string.player_title_performance)
                1 -> resource.getString(R.string.player_title_game_stat)
                2 -> resource.getString(R.string.player_title_news)
                3 -> resource.getString(R.string.player_title_profile)
                else -> ""
            }
        }


    }
    /**
     * Chooses the drawable from isChecked, so callers must set the checked state first.
     */
    private fun setFavoriteIcon(item:MenuItem){
        if(item.isChecked){
            item.icon = resources.getDrawable(R.drawable.ic_favorite_checked,activity?.theme)
        }else{
            item.icon = resources.getDrawable(R.drawable.ic_favorite_unchecked,activity?.theme)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turned on once the view exists, since onCreateOptionsMenu observes with viewLifecycleOwner.
        setHasOptionsMenu(true)
        activity?.let { currentActivity ->
            currentActivity.findViewById<ViewPager>(R.id.pagePager).apply {
                val adapter = PlayerPagerAdapter(entry, league, currentActivity.supportFragmentManager)
                // The limit equals the page count, so all four pages stay created instead of being
                // rebuilt when the user swipes away from them.
                offscreenPageLimit = adapter.count
                this.adapter = adapter
            }
                .also {
                    // The tab labels come from the adapter's getPageTitle.
                    currentActivity.findViewById<TabLayout>(R.id.pagerTab).setupWithViewPager(currentActivity.findViewById(R.id.pagePager))
                }
                .also {
                    currentActivity.title = entry.name
                }
                .also {
                    currentActivity.findViewById<TextView>(R.id.tv_position).text = entry.position
                }
                .also {
                    val imageRequest = Glide.with(this@PlayerDataFragment).load(entry.iconURL).apply(
                        RequestOptions.circleCropTransform())
                        .apply(AppConfig.GlideOptionSmall)

                    imageRequest.into(currentActivity.findViewById<ImageView>(R.id.iv_avatar))
                }
        }

        // On each emission the radar's vertex titles are replaced and its old data cleared. New
        // levels are drawn only when the list is non-empty, so an empty result leaves a labelled
        // but empty chart.
        viewModel.rankingMeasurements.observe(viewLifecycleOwner, Observer {
             requireView().findViewById<RadarView>(R.id.radarView).apply {
                  setVertexText(it.titles)
             }.clearRadarData()
            if(it.levels.isNotEmpty()) {
            requireView().findViewById<RadarView>(R.id.radarView).addData(RadarData(it.levels, 0xFFBD3B3B.toInt()))
            }
        })


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {

        /**
         * Only this path sets the two arguments that onCreate reads. The entry is stored as a
         * Parcelable and the league as a Serializable.
         */
        fun newInstance(playerEntry: PlayerEntry, league: LeagueType): PlayerDataFragment {
            val fragment =  PlayerDataFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("param_player_entry", playerEntry)
                putSerializable("param_league", league)
            }
            return fragment
        }
    }
}
