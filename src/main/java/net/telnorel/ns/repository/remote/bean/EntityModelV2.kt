/*
 * Gson-mapped entity record carrying sport, entity type and conference, which
 * EntityResponseModelV2 uses to choose where each picker entry goes.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

import net.telnorel.ns.entity.PickerEntry

data class EntityModelV2(
    @SerializedName("entity_id") val entity: Int,
    val name: String,
    val logo: String,
    val sports_type: SportType,
    val entity_type: String,
    val conference: String
) {
    /**
     * The sport type is carried into the entry, while entity_type and conference are dropped.
     */
    fun toPickerEntry(): PickerEntry = PickerEntry(
        entity.toString(),
        name,
        logo,
        sports_type
    )
}
