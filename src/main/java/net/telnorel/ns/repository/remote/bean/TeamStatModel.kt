/*
 * Holds one team's statistics from a remote source: numeric stats and their paired rank fields are
 * strings, ids are integers, and the team's players ride along as a list. The one method hands the
 * whole object to parseToTeamMatchStat to produce a string-to-string map.
 */
package net.telnorel.ns.repository.remote.bean

/**
 * Only match_id and name may be null; every other field, including players, must be present.
 * Because this is a data class, equality and copy cover all fields, including the players list.
 */
data class TeamStatModel (
    val match_id: Int?,
    val name: String?,
    val assists: String,
    val assists_rank: String,
    val bench_points: String,
    val bench_points_rank: String,
    val block: String,
    val block_rank: String,
    val fast_break_points: String,
    val fast_break_points_rank: String,
    val field_goal_percent: String,
    val field_goal_percent_rank: String,
    val fouls: String,
    val fouls_rank: String,
    val free_throw: String,
    val free_throw_percent: String,
    val free_throw_percent_rank: String,
    val free_throw_rank: String,
    val games_behind: String,
    val id: Int,
    val lose: String,
    val lose_points: String,
    val lose_points_rank: String,
    val points: String,
    val points_in_paint: String,
    val points_in_paint_rank: String,
    val points_rank: String,
    val reb: String,
    val reb_rank: String,
    val rounds: String,
    val rounds_rank: String,
    val season_id: Int,
    val second_chance_points: String,
    val second_chance_points_rank: String,
    val source_id: Int,
    val steal: String,
    val steal_rank: String,
    val sub_season_id: Int,
    val team_id: Int,
    val three_point_shot: String,
    val three_point_shot_percent: String,
    val three_point_shot_percent_rank: String,
    val three_point_shot_rank: String,
    val total_sample_count: String,
    val turnover: String,
    val turnover_rank: String,
    val turnovers_points: String,
    val turnovers_points_rank: String,
    val w_l: String,
    val win: String,

    val players: List<PlayerModel>
    ) {
    // Any numeric conversion of the string stats is left to the shared parser.
    fun toTeamMatchStat(): Map<String, String> {

        // Passing this gives the parser access to every field, not just a subset.
        return parseToTeamMatchStat(this)
    }
}
