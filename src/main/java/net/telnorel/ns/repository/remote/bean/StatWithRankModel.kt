/*
 * Flat keyed stat with rank and sample count. Converting it levels the rank only when one is
 * present.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.RankStatData

data class StatWithRankModel(
    val key: String,
    val rank: String,
    val total_sample_count: String,
    val value: String,
) {
    fun toRankStatData(): RankStatData = RankStatData(key, value, rank, if (rank.isNotEmpty()) calculateLevel(rank, total_sample_count) else 0)
}
