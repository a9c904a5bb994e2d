/*
 * Wrapper holding a list of PlayerModel items for season statistics.
 */
package net.telnorel.ns.repository.remote.bean

data class SeasonStatModelList(
    val list: List<PlayerModel>
)
