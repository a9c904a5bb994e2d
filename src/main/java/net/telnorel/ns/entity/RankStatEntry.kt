/*
 * Pairs a possibly null team with its list of ranked stats.
 */
package net.telnorel.ns.entity

import net.telnorel.ns.repository.remote.bean.Team

data class RankStatEntry(val team:Team?, val rankStatDataList:List<RankStatData>)
