/*
 * Per-match stats payload with home and away team data and optional per-quarter points.
 */
package net.telnorel.ns.repository.remote.bean

data class StatModel(
    val home_team: TeamStatModel,
    val away_team: TeamStatModel,
    val quarter_points: List<QuarterPointModel>?
)
