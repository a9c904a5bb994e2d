/*
 * Shows the ranked players for one top-stat key in a league. start() packs the league and key into
 * intent extras, and onCreate reads them, titles the screen with the key and wires a TOP_PLAYER
 * adapter to the view model's playerStat through an observer that filters by that key. Each
 * onStart asks the view model to fetch the league's top stats, and row clicks open the player
 * page.
 */
package net.telnorel.ns.view.statistic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_top_player_list.*
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity

class TopPlayerListActivity: BaseActivity() {
    override val pageName: String get() = screenName
    private var screenName = "statistics_top12_player_list"

    lateinit var viewModel: StatViewModel
    lateinit var league: LeagueType

    companion object Launcher{
        /**
         * Both extras set here are needed by onCreate, which reads the key as a non-null String
         * and casts the league back.
         */
        fun start(context: Context, league: LeagueType, topPlayerKey: String) {
            val intent = Intent(context, TopPlayerListActivity::class.java)
            intent.apply {
                putExtra("param_league", league)
                putExtra("param_top_key", topPlayerKey)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_player_list)
        setSupportActionBar(toolbar.toolbarDelegate)

        //Init VM
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)

        //get data from intent extra
        val topKey: String = intent.getStringExtra("param_top_key")
        // LeagueType is passed as a Serializable extra, so it has to be cast back.
        league = intent.getSerializableExtra("param_league") as LeagueType

        //set toolbar title
        title = String.format(getString(R.string.top_stat_title), topKey)

        // clickListener is a property initialized at construction, so it already exists here even
        // though it is declared below.
        val adapter = PlayerListAdapter(StatListType.TOP_PLAYER, clickListener)
        rv_playerList.adapter = adapter
        // The observer picks only the entry whose key equals topKey out of playerStat.
        viewModel.playerStat.observe(this, TopPlayerListObserver(topKey, adapter))

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * league is read only when a row is clicked, which happens after onCreate has set it.
     */
    private val clickListener = object : StatClickListener{
        override fun onPlayerClick(entry: PlayerEntry) {
            PlayerPageActivity.launch(this@TopPlayerListActivity, entry, league)
        }

        override fun onTeamClick(entry: TeamEntry) {
        }
    }

    /**
     * Fetching in onStart repeats the request whenever the screen comes back into view, and
     * results arrive through the observer registered in onCreate.
     */
    override fun onStart() {
        super.onStart()
        viewModel.fetchTopPlayerStat(league.id)
    }
}
