/*
 * Bundles a team entry with its profile items, roster and injured players.
 */
package net.telnorel.ns.entity

data class TeamProfile(var entry: TeamEntry,
                       var profile: List<ProfileItem>,
                       var rosterList: List<PlayerEntry>,
                       var injuryList: List<PlayerEntry>)
