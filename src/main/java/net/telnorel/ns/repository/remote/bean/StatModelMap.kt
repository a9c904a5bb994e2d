/*
 * Converts a keyed StatValue to RankStatData, computing its level only when the rank is non-empty.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatData

data class StatModelMap(val key: String, val value: StatValue) {
    fun toRankStatData(): RankStatData =
        RankStatData(key, value.data, value.rank, if (value.rank.isNotEmpty()) calculateLevel(value.rank, value.total_sample_count) else 0)
}
