/*
 * Adds per-player stats for each side to the shared names and quarter scores.
 */
package net.telnorel.ns.entity

class MatchStatData(
    homeName: String?,
    awayName: String?,
    val homePlayerStat: List<PlayerStat>,
    val awayPlayerStat: List<PlayerStat>,
    scoreByQuarter: List<QuarterScore>? = null
) : MatchStatDataBase(homeName, awayName, scoreByQuarter)
