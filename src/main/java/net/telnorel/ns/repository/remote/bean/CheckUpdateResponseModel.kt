/*
 * Describes an update-check response and turns it into the app's update entity, keeping only the
 * version, the mandatory flag and the download location; the other fields stay on this model.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.AutoUpdateData

data class CheckUpdateResponseModel(val app_id: String,
                                    val location_url: String,
                                    val mandatory: Boolean,
                                    val platform: String,
                                    val product: String,
                                    val release_note_url: String,
                                    val version: String): ResponseModelBase<AutoUpdateData>() {
    fun isValid(): Boolean = version != null && location_url != null
    override fun transform(): AutoUpdateData? {
        return AutoUpdateData(this@CheckUpdateResponseModel.version, mandatory, location_url)
    }
}
