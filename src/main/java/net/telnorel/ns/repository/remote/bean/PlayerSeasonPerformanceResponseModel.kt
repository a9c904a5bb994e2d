/*
 * Response wrapper that reduces a list of season performances to a single RankStatEntry taken from
 * the first element.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatEntry

data class PlayerSeasonPerformanceResponseModel(val Data: ListModel<PlayerSeasonPerformanceModel>) : ResponseModelBase<RankStatEntry>() {
    override fun transform(): RankStatEntry {
        // An empty list gives a null team and an empty stat list, and any element after the first
        // is ignored.
        return RankStatEntry(Data.list.firstOrNull()?.team, if (Data.list.isNotEmpty()) Data.list[0].stats.map { it.toRankStatData() } else listOf())
    }
}
