/*
 * Converts a remote banner into a BannerEntry, with id passed on as text.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.NoticeType

data class BannerData(
        val content: String,
        val id: Int,
        val image: String,
        val name: String,
        val type: String
) {
    fun toBannerEntry(): BannerEntry {
        // The match compares each value's string form, so type "3" picks the entry whose value
        // prints as 3. If nothing matches, the result is NONE.
        val type = NoticeType.values().find { it.value.toString() == this.type } ?: NoticeType.NONE
        return BannerEntry(name, content, image, type, id.toString())
    }
}
