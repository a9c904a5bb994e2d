/*
 * Gson-mapped entity record whose id is read from either the "entity" or the "entity_id" key, and
 * which converts to a player or team entry.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry

data class EntityModel(
    @SerializedName(value = "entity", alternate = ["entity_id"]) val entity: Int,
    val logo: String,
    val name: String
) {
    /**
     * Both converters pass the numeric id as a string, followed by name and then logo.
     */
    fun toPlayerEntry(): PlayerEntry {
        return PlayerEntry(entity.toString(), name, logo)
    }

    fun toTeamEntry(): TeamEntry {
        return TeamEntry(entity.toString(), name, logo)
    }
}
