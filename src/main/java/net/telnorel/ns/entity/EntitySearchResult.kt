/*
 * Groups a player list and a team list into one result.
 */
package net.telnorel.ns.entity

data class EntitySearchResult(
    var playerList: List<PlayerEntry>,
    var teamList: List<TeamEntry>
)
