/*
 * Holds a list of ranked stat models together with a Team.
 */
package net.telnorel.ns.repository.remote.bean

data class PlayerSeasonPerformanceModel(val stats: List<StatWithRankModel>, val team: Team)
