/*
 * Records one player's match: date, team, opponent, win flag, optional position, a
 * string-to-string stat map and an optional stat list.
 */
package net.telnorel.ns.entity

data class PlayerMatchStat(var date: Long,
                          var team: String,
                          var opponent: String,
                          var win: Boolean,
                          var position: String? = "",
                          val statMap: Map<String,String>,
                          var statList: List<String>?= null)
