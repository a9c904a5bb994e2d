/*
 * Declares the callback that statistic rows use to report a tapped player or team.
 */
package net.telnorel.ns.view.statistic

import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry

interface StatClickListener {
    fun onPlayerClick(player: PlayerEntry)
    fun onTeamClick(team: TeamEntry)
}
