/*
 * Links one id to its list of stats, each of which carries a rank.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamRankStatModel(val id: Int, val stats: List<StatWithRankModel>);
