/*
 * Opens the team page. start packs the team entry and league into an Intent, and onCreate reads
 * them back, installs the toolbar as the action bar and puts a TeamDataFragment into
 * content_fragment.
 */
package net.telnorel.ns.view.entitypage.team

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.NsToolbar

class TeamPageActivity: AppCompatActivity() {
    companion object Launcher {
        fun start(context: Context, teamEntry: TeamEntry, league: LeagueType) {
            context.startActivity(
                    Intent(context, TeamPageActivity::class.java).apply {
                        putExtra("param_team_entry", teamEntry)
                        putExtra("param_league", league)
                    })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic)

        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)

        // Throws IllegalArgumentException if the activity was started without extras, for example
        // not through start.
        val extras = requireNotNull(intent.extras)
        supportFragmentManager.beginTransaction()
                .replace(R.id.content_fragment,
                        TeamDataFragment.newInstance(
                            requireNotNull(extras["param_team_entry"] as TeamEntry),
                            requireNotNull(extras["param_league"] as LeagueType)
                        ))
                .commitNow()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button behaves like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
