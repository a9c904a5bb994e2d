/*
 * Holds one player's icon, id, name and stat value as strings and converts them to a PlayerEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerEntry

data class Player(
        val icon: String,
        val id: String,
        val name: String,
        val value: String
) {
    /**
     * Named arguments map id to playerID, icon to iconURL and value to statValue, which stays a
     * string here.
     */
    fun toPlayerEntry() = PlayerEntry(
            playerID = id,
            name = name,
            iconURL = icon,
            statValue = value
    )
}
