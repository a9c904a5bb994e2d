/*
 * Pairs a group name with its teams' season statistics.
 */
package net.telnorel.ns.entity

data class FIBAGroupTeamStatData(
    val groupName: String,
    val list: List<TeamSeasonStat>
    )
