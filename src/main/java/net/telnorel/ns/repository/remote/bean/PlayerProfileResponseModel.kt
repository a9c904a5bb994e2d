/*
 * Response wrapper whose transform builds a PlayerProfile from Data.player_info, using it once as
 * a player entry and once through parseProfile.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerProfile

data class PlayerProfileResponseModel(
    val Data: ProfileDataModel
) : ResponseModelBase<PlayerProfile>() {
    override fun transform(): PlayerProfile {
        return PlayerProfile(Data.player_info.toPlayerEntry(), parseProfile(Data.player_info))
    }
}
