/*
 * Holds a remote abuse-type record; toAbuseType keeps id and msg but drops type.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.AbuseType

data class AbuseTypeModel(
    val id: Int,
    val msg: String,
    val type: String
) {
    fun toAbuseType() = AbuseType(
        id,
        msg
    )
}
