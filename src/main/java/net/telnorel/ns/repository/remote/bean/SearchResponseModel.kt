/*
 * Search response whose transform maps each player and team EntityModel into EntitySearchResult
 * entries, keeping list order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.EntitySearchResult

data class SearchResponseModel(
    val Data: SearchData
) : ResponseModelBase<EntitySearchResult>() {
    override fun transform(): EntitySearchResult {
        return EntitySearchResult(
            playerList = Data.player.map { it.toPlayerEntry() },
            teamList = Data.team.map { it.toTeamEntry() }
        )
    }
}
