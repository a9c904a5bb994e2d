/*
 * Wraps the standings rows found under the response's list field.
 */
package net.telnorel.ns.repository.remote.bean

data class FootballSeasonStatListData(
    val list: List<FootballSeasonStatData>
)
