/*
 * Names the kinds of statistic views, split between player and team or rank views.
 */
package net.telnorel.ns.view.statistic

enum class StatCategory {
    PLAYER_MATCH,
    PLAYER_PAGE_MATCH,

    NBA_TEAM_SEASON,
    FOOTBALL_TEAM_SEASON,
    FIBA_RANK
}
