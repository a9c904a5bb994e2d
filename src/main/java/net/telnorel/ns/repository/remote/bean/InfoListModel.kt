/*
 * Wraps a list of player models in a single list field.
 */
package net.telnorel.ns.repository.remote.bean

data class InfoListModel(
    val list: List<PlayerModel>
)
