/*
 * Groups a team's id, name, icon and stats; list and rank may be null.
 */
package net.telnorel.ns.entity

data class TeamSeasonStat(
        var teamID: String,
        var name: String,
        val iconURL: String,
        val statMap: Map<String, String>,
        var statList: List<String>? = null,
        val rank: String? = null
)
