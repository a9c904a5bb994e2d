/*
 * Builds one PlayerProfile per item in Data.list, pairing its PlayerEntry with parseProfile's
 * result.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerProfile

data class PlayerInfoResponseModel(
        val Data: InfoListModel
) : ResponseModelBase<List<PlayerProfile>>() {
    /**
     * Output order follows Data.list; an empty list gives an empty result.
     */
    override fun transform(): List<PlayerProfile> = Data.list.map {
        PlayerProfile(it.toPlayerEntry(), parseProfile(it))
    }
}
