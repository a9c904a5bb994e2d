/*
 * Response wrapper whose transform maps each Data entry to an AbuseType, keeping list order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.AbuseType

data class AbuseTypeResponseModel(
    val Data: List<AbuseTypeModel>
) : ResponseModelBase<List<AbuseType>>() {
    override fun transform() = Data.map { it.toAbuseType() }
}
