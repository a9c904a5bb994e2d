/*
 * Chooses the row layout and bound fields for player lists.
 */
package net.telnorel.ns.view.statistic

enum class StatListType {
    STARTER, TOP_PLAYER, ROSTER, ROSTER_INJURY
}
