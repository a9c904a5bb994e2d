/*
 * Groups parsed season records, last-ten records and a match list.
 */
package net.telnorel.ns.repository.remote.bean

data class MatchHistoryModel(
        val currentSeasonAchievement: TeamInfos,
        val lastTenAchievement: TeamInfos,
        val lastFiveTwoTeamAchievement: List<MatchInfoModel>
)
