/*
 * Immutable home and away scores for one quarter, kept as strings.
 */
package net.telnorel.ns.entity

data class QuarterScore(val homeScore:String, val awayScore:String)
