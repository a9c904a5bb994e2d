/*
 * Holds one player record read from JSON by Gson and converts it into the app's player entities.
 * Most statistics and their matching rank fields arrive as strings, while ids, season data and the
 * start time are Int. Each conversion method reads only this object's fields; three of them hand
 * the whole model to a parse helper, and toPlayerEntry builds its result inline. No method changes
 * the record, so they can be called in any order and more than once.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerMatchStat
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.RankStatData

/**
 * Property names match the JSON keys, except the keys containing a colon, which are mapped through
 * SerializedName. team and opponent_team are nested TeamInfo objects, while team_name and
 * opponent_team_name are plain strings; the conversions below read only the string names.
 */
data class PlayerModel(
        val assists: String,
        val assists_rank: String,
        val block: String,
        val block_rank: String,
        val body_weight: String,
        val cdn: String,
        val conference: String,
        val date_of_birth: String,
        val def_reb: String,
        val def_reb_rank: String,
        val division: String,
        val draft_selection: String,
        val draft_team: String,
        val draft_year: String,
        val experience: String,
        val entity_id: Int,
        val field_goal: String,
        val field_goal_att: String,
        val field_goal_att_rank: String,
        val field_goal_percent: String,
        val field_goal_percent_rank: String,
        val field_goal_rank: String,
        val fouls: String,
        val fouls_rank: String,
        val free_throw: String,
        val free_throw_att: String,
        val free_throw_att_rank: String,
        val free_throw_percent: String,
        val free_throw_percent_rank: String,
        val free_throw_rank: String,
        val graduate_school: String,
        val height: String,
        val id: Int,
        val isWin: Boolean,
        val jersey_num: String,
        val league_id: Int,
        val match_id: Int,
        val match_count: String,
        val match_count_rank: String,
        val minutes: String,
        val minutes_rank: String,
        val name: String,
        @SerializedName("name:alt")
        val name_alt: String,
        @SerializedName("name:cn")
        val name_cn: String,
        @SerializedName("name:en")
        val name_en: String,
        val nationality: String,
        val off_reb: String,
        val off_reb_rank: String,
        val opponent_team: TeamInfo,
        val opponent_team_name: String,
        val player_id: Int,
        val plus_minus: String,
        val plus_minus_rank: String,
        val points: String,
        val points_rank: String,
        val portrait: String,
        val position: String,
        val reb: String,
        val reb_rank: String,
        val salary: String,
        val season_id: Int,
        @SerializedName("short_name:cn")
        val short_name_cn: String,
        @SerializedName("short_name:en")
        val short_name_en: String,
        val source_id: Int,
        val sportsdt_id: String,
        val sportsdt_team_id: String,
        val start_at: Int,
        val started_count: String,
        val started_count_rank: String,
        val steal: String,
        val steal_rank: String,
        val sub_season_id: Int,
        val team_id: Int,
        val team_name: String,
        val team: TeamInfo,
        val three_point_shot: String,
        val three_point_shot_att: String,
        val three_point_shot_att_rank: String,
        val three_point_shot_percent: String,
        val three_point_shot_percent_rank: String,
        val three_point_shot_rank: String,
        val total_sample_count: String,
        val turnover: String,
        val turnover_rank: String
) {
    // Builds a per-match line for this player from start_at (passed through
    // SportUtils.secondsToMillis), both team names, isWin and position, then adds the statistics
    // that parseToPlayerMatchStat reads from this whole model.
    fun toMatchStat(): PlayerMatchStat {
        return PlayerMatchStat(
                SportUtils.secondsToMillis(start_at),
                team_name,
                opponent_team_name,
                isWin,
                position,
                parseToPlayerMatchStat(this)
        )
    }

    // Gson may leave non-null fields null, hence the null checks below
    fun toPlayerEntry(): PlayerEntry {
        // The Int id becomes a string, and name_cn falls back to name. The portrait address is cdn
        // followed directly by portrait with no separator, so cdn "img/" and portrait "p.png" give
        // "img/p.png". position falls back to a fixed placeholder string.
        return PlayerEntry(
                id.toString(),
                name_cn ?: name,
                if (cdn != null) "$cdn$portrait" else "$portrait",
                position ?: "未知",
                jersey_num,
                ""
        )
    }

    fun toPlayerStat(): PlayerStat {
        // A non-null name_cn decides which parser runs; without it, parsePlayerStatOnly is used
        // instead of parseToPlayerStat.
        return if (name_cn != null) parseToPlayerStat(this) else parsePlayerStatOnly(this)
    }

    fun toRankStatList(): List<RankStatData> {
        // The list and its order come entirely from parseToPlayerPerformanceList applied to this
        // model.
        return parseToPlayerPerformanceList(this)
    }
}
