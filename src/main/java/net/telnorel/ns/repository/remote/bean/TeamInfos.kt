/*
 * Pairs the away team's info with the home team's info.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamInfos(val away_team: TeamInfo, val home_team: TeamInfo);
