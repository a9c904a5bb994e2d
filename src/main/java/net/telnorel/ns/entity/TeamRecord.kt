/*
 * Holds a team's win and loss tallies, both kept as strings.
 */
package net.telnorel.ns.entity

data class TeamRecord(
        var wins: String,
        var lose: String
)
