/*
 * Season as received remotely, convertible into a SeasonEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.SeasonEntry

data class SeasonModel(
    val id: Int,
    val name: String,
    val start_at: Int,
    val end_at: Int
) {
    /**
     * The id becomes a string, and start_at and end_at pass through SportUtils.secondsToMillis
     * into the entry's times.
     */
    fun toSeasonEntry() = SeasonEntry(
        id = id.toString(),
        name = name,
        startTime = SportUtils.secondsToMillis(start_at),
        endTime = SportUtils.secondsToMillis(end_at)
    )
}
