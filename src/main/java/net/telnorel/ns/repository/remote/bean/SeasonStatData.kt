/*
 * Season standings split into east and west lists of SubLeague.
 */
package net.telnorel.ns.repository.remote.bean

data class SeasonStatData(
    val east: List<SubLeague>,
    val west: List<SubLeague>
)
