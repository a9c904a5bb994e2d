/*
 * Converts each banner under Data into a BannerEntry, keeping their order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.BannerEntry

data class BannerResponseModel(val Data:List<BannerData>): ResponseModelBase<List<BannerEntry>>() {
    override fun transform(): List<BannerEntry> {
        return Data.map { it.toBannerEntry() }
    }
}
