/*
 * Converts ranked stats from the response into rank stat data.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatData

data class TeamPerformanceResponseModelV2(val Data: ListModel<TeamRankStatModel>) :
    ResponseModelBase<List<RankStatData>>() {
    override fun transform(): List<RankStatData> {
        // Only the first entry's stats are read, and an empty list gives an empty result instead
        // of an index error.
        return if (Data.list.isNotEmpty()) Data.list[0].stats.map { it.toRankStatData() }
        else listOf();
    }
}
