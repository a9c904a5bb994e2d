/*
 * Pairs a team's info with its season stats for parseToTeamSeasonStat.
 */
package net.telnorel.ns.repository.remote.bean

data class SubLeague(val info: TeamInfo, val season_stats: TeamStatModel)
