/*
 * Pairs a statistic key with home and away values, each side optionally with a player.
 */
package net.telnorel.ns.entity

data class StatCompare(
    val key: String,
    val homeData: String,
    val awayData: String,
    val homePlayer: PlayerEntry? = null,
    val awayPlayer: PlayerEntry? = null)
