/*
 * Team identity read by parseToFibaStat; id -1 marks an unknown team.
 */
package net.telnorel.ns.repository.remote.bean

data class Team(val entity_id: Int, val id: Int, val logo: String, val name: String)
