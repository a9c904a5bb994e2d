/*
 * Response wrapper whose transform converts each PlayerModel in Data to a PlayerMatchStat with
 * toMatchStat, keeping the list order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerMatchStat

data class PlayerMatchStatResponseModel(
    val Data: List<PlayerModel>
) : ResponseModelBase<List<PlayerMatchStat>>() {
    override fun transform(): List<PlayerMatchStat> {
        return Data.map { it.toMatchStat() }
    }
}
