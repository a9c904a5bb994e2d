/*
 * Describes one match as a tree node whose childs are further FibaTreeNode values of the same
 * shape. toMatchEntry converts only this node into the app's MatchEntry and leaves the children
 * untouched.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.MatchEntry

data class FibaTreeNode (
        val away: TeamInfo,
        val away_goal: Int,
        val childs: List<FibaTreeNode>,
        val format_start_at: String,
        val league: LeagueModel,
        val home: TeamInfo,
        val home_goal: Int,
        val id: Int,
        val live_state: String,
        val start_at: Int
) {
    /**
     * Arguments are positional, so their order must match MatchEntry's constructor. Ids and goals
     * become strings, start_at goes through SportUtils.secondsToMillis, both team names pass
     * through checkFIBATeamName, and the last field is always empty.
     */
    fun toMatchEntry() = MatchEntry(
            id.toString(),
            checkFIBATeamName(home.name),
            home.id.toString(),
            home.logo,
            checkFIBATeamName(away.name),
            away.id.toString(),
            away.logo,
            SportUtils.secondsToMillis(start_at),
            SportUtils.parseMatchStatus(live_state),
            league.name,
            home_goal.toString(),
            away_goal.toString(),
            ""
    )
}
