/*
 * Open base holding team names and quarter scores, and every field may be null.
 */
package net.telnorel.ns.entity

open class MatchStatDataBase(
    val homeName: String?,
    val awayName: String?,
    val scoreByQuarter: List<QuarterScore>? = null
)
