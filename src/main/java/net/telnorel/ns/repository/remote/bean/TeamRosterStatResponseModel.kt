/*
 * Converts each player in the response into a PlayerStat, keeping the same order and count.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerStat

data class TeamRosterStatResponseModel(val Data: List<PlayerModel>) : ResponseModelBase<List<PlayerStat>>() {
    override fun transform(): List<PlayerStat> = Data.map { it.toPlayerStat() };
}
