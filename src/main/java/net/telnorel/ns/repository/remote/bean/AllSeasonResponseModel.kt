/*
 * Response wrapper whose transform converts each item of Data.list into a SeasonEntry, keeping
 * order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.SeasonEntry

data class AllSeasonResponseModel(
    val Data: SeasonListData
) : ResponseModelBase<List<SeasonEntry>>() {
    override fun transform() = Data.list.map { it.toSeasonEntry() }
}
