/*
 * Unwraps the nested Data.list of TopKey groups and converts each into TopPlayerStateData, one per
 * stat name, keeping list order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopPlayerStateData

data class TopPlayerStatResponseModel(
    val Data : TopPlayerStatDataModel
) : ResponseModelBase<List<TopPlayerStateData>>() {

    override fun transform(): List<TopPlayerStateData> {
        return Data.list.map {
            it.toTopPlayerStateData()
        }
    }
}
