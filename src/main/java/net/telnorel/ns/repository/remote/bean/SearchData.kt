/*
 * Search payload holding the matched players and teams as EntityModel lists.
 */
package net.telnorel.ns.repository.remote.bean

data class SearchData(
    val player: List<EntityModel>,
    val team: List<EntityModel>
)
