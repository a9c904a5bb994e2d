/*
 * Groups players under one stat name and converts them to TopPlayerStateData, with entries sorted
 * by PlayerEntryComparator after conversion.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopPlayerStateData

data class TopKey(
    val playerList : List<Player>,
    val stat_name : String
){
    fun toTopPlayerStateData() : TopPlayerStateData
            = TopPlayerStateData(stat_name,playerList.map {
        it.toPlayerEntry()
    }.sortedWith(PlayerEntryComparator()))
}
