/*
 * Match stats entity that adds player and team comparison lists to the shared base fields.
 */
package net.telnorel.ns.entity

class MatchCompareData (
    id: String?,
    name: String?,
    val playerCompareStat: List<StatCompare>,
    val teamCompareStat: List<StatCompare>,
    quarterScores: List<QuarterScore>? = null
): MatchStatDataBase(id, name, quarterScores)
