/*
 * Holds one team's row in a standings table: every count, the rank and the point values are kept
 * as strings, with the team given as a nested TeamInfo.
 */
package net.telnorel.ns.repository.remote.bean

data class FibaStatModel (
        val lose: String,
        val lose_points: String,
        val lpts: String,
        val match_counts: String,
        val points: String,
        val pts: String,
        val pts_diff: String,
        val standing_points: String,
        val team: TeamInfo,
        val w_l: String,
        val win: String,
        val rank: String
)
