/*
 * Four match states, and their ordinals follow this declaration order.
 */
package net.telnorel.ns.entity

enum class MatchStatus {
    PRESET, PREPARED, PLAYING, FINISHED;
}
