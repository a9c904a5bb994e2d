/*
 * Pairs a league's numeric id with its name string.
 */
package net.telnorel.ns.repository.remote.bean

data class LeagueModel(
    val id: Int,
    val name: String
)
