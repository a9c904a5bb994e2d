/*
 * One immutable stat with its value, rank text and integer level.
 */
package net.telnorel.ns.entity

data class RankStatData(val key:String, val value:String, val rank:String, val level: Int)
