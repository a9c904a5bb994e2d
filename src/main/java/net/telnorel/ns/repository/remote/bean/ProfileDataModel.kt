/*
 * Wraps a single PlayerModel under the player_info property.
 */
package net.telnorel.ns.repository.remote.bean

data class ProfileDataModel(val player_info: PlayerModel)
