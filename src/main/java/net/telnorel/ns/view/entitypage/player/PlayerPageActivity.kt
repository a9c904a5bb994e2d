/*
 * Hosts a player's page. launch packs the player and league into an Intent, and onCreate reads
 * them back to place a PlayerDataFragment in the content area under the app toolbar.
 */
package net.telnorel.ns.view.entitypage.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar

class PlayerPageActivity : BaseActivity() {

    companion object Launcher {

        /**
         * These extra keys match the ones onCreate reads. The player goes in as a Parcelable and
         * the league as a Serializable.
         */
        fun launch(context: Context, playerEntry: PlayerEntry, league: LeagueType) {
            val i = Intent(context, PlayerPageActivity::class.java)
                i.putExtra("param_player_entry", playerEntry)
                i.putExtra("param_league", league)
                context.startActivity(i)
        }
    }

    override val pageName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_player)
        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)

        val fm = supportFragmentManager

        // commitNow attaches the fragment before onCreate returns. Because this runs on every
        // creation, the new fragment replaces whatever the container held.
        requireNotNull(intent.extras).let {
            fm.beginTransaction().replace(R.id.content,
                PlayerDataFragment.newInstance(requireNotNull(it["param_player_entry"] as PlayerEntry), requireNotNull(it["param_league"] as LeagueType))).commitNow()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // The toolbar's up arrow acts as Back and reports the item as handled.
            android.R.id.home -> { onBackPressed();true }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
