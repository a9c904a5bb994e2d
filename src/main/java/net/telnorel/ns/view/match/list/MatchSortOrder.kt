/*
 * Lists the two match sort orders, each with an integer value: LIKE is 1 and LATEST is 2.
 */
package net.telnorel.ns.view.match.list

enum class MatchSortOrder(val value: Int) {
    LIKE(1),
    LATEST(2)
}
