/*
 * Holds both teams, each side's season and last-10 records, and recent matches.
 */
package net.telnorel.ns.entity

data class MatchHistoryData(var home: TeamEntry, var away: TeamEntry, var homeSeasonRecord: TeamRecord, var homeLast10Record: TeamRecord, var awaySeasonRecord: TeamRecord, var awayLast10Record: TeamRecord, var last5Match: List<MatchEntry>)
