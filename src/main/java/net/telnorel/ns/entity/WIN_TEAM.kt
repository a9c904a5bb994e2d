/*
 * Names the winning side of a match: left, right, or none.
 */
package net.telnorel.ns.entity

enum class WIN_TEAM {
    NONE,
    LEFT,
    RIGHT
}
