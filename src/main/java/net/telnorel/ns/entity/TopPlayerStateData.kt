/*
 * Pairs a key with its ordered list of player entries.
 */
package net.telnorel.ns.entity

data class TopPlayerStateData(
    val key: String,
    val list: List<PlayerEntry>
)
