/*
 * Converts the response's stat maps into rank stat data, skipping any map whose data is empty.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatData

data class TeamPerformanceResponseModel(val Data: List<StatModelMap>) : ResponseModelBase<List<RankStatData>>() {
    override fun transform(): List<RankStatData> = Data.filter { it.value.data.isNotEmpty() }.map { it.toRankStatData() };
}
