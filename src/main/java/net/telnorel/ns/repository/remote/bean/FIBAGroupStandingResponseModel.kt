/*
 * Maps each group-standing entry to FIBAGroupTeamStatData and keeps the response order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FIBAGroupTeamStatData

data class FIBAGroupStandingResponseModel(val Data: GroupStandingModel) :
    ResponseModelBase<List<FIBAGroupTeamStatData>>() {
    override fun transform(): List<FIBAGroupTeamStatData> {
        return Data.list.map { it.toFIBAGroupTeamStatData() }
    }
}
