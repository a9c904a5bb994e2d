/*
 * Bundles both sides' player and team stats for one match and turns them into compare or stat
 * views on request. Each view is built on its first call and kept in a private field, so later
 * calls return that same object.
 */
package net.telnorel.ns.entity

import net.telnorel.ns.repository.remote.bean.parseToPlayerCompareStat
import net.telnorel.ns.repository.remote.bean.parseToTeamCompareStat

data class MatchFullStatData(
        var matchID: String?,
        var homePlayerStat: List<PlayerStat>,
        var awayPlayerStat: List<PlayerStat>,
        var homeTeamStat: Map<String, String>,
        var awayTeamStat: Map<String, String>,
        var scoreByQuarter: List<QuarterScore>? = null
) {

    private var comPareData: MatchCompareData? = null
    private var matchData: MatchStatData? = null

    /**
     * Names passed on later calls are not used: the cached result keeps the first call's names,
     * and changes to the stat lists made after that call do not reach it.
     */
    fun toMatchCompareData(homeName: String, awayName: String): MatchCompareData {
        return if (comPareData != null)
            comPareData!!
        else {
            comPareData = MatchCompareData(
                    homeName, awayName,
                    parseToPlayerCompareStat(homePlayerStat, awayPlayerStat),
                    parseToTeamCompareStat(homeTeamStat, awayTeamStat),
                    scoreByQuarter
            )
            return comPareData!!
        }
    }

    fun toMatchStatData(homeName: String, awayName: String) = if (matchData != null)
        matchData!!
    else {
        matchData = MatchStatData(homeName, awayName, homePlayerStat, awayPlayerStat, scoreByQuarter)
        matchData!!
    }
}
