/*
 * Response wrapper whose transform turns each entry of Data.list into a PlayerStat with
 * toPlayerStat, in the same order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerStat

data class PlayerSeasonAvgStatResponseModel(
    val Data: SeasonStatModelList
) : ResponseModelBase<List<PlayerStat>>() {
    override fun transform(): List<PlayerStat> {
        return Data.list.map { it.toPlayerStat() }
    }
}
