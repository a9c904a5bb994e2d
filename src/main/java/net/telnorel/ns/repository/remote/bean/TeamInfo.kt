/*
 * Gson binds the team details JSON here, with @SerializedName mapping keys that contain a colon,
 * such as "name:en", onto underscore properties. toTeamEntry and toTeamRecord turn this raw bean
 * into entity types, rendering numeric fields as strings.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TeamRecord

/**
 * Counts such as capacity and champion_times are declared as String, while id, win and lose are
 * Int.
 */
data class TeamInfo(
    val address: String,
    val arena: String,
    val arena_opened_year: String,
    val capacity: String,
    val cdn: String,
    val champion_times: String,
    val champion_years: String,
    val city: String,
    @SerializedName("city:en")
    val city_en: String,
    val conference: String,
    val division: String,
    val founded: String,
    @SerializedName("full_name:cn")
    val full_name_cn: String,
    @SerializedName("full_name:en")
    val full_name_en: String,
    val id: Int,
    val league_id: Int,
    val logo: String,
    val lose: Int,
    val name: String,
    @SerializedName("name:cn")
    val name_cn: String,
    @SerializedName("name:en")
    val name_en: String,
    val retired_players: String,
    val sportsdt_id: String,
    val team_id: Int,
    val win: Int,
    val line_up: List<PlayerModel>,
    val stint: List<PlayerModel>
) {
    // Gson may leave cdn null despite the declared type
    fun toTeamEntry() = TeamEntry(id.toString(), name, (cdn?:"") + logo)

    /**
     * Win and lose become decimal text: 50 and 32 turn into "50" and "32".
     */
    fun toTeamRecord() = TeamRecord(win.toString(), lose.toString())

}
