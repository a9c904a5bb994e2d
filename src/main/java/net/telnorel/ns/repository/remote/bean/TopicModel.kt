/*
 * Maps one topic to a TopicEntry, passing the name first and the numeric id as a string.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopicEntry

data class TopicModel(
    val cover_pic: String,
    val id: Int,
    val name: String
) {
    fun toTopicEntry() : TopicEntry {
        return TopicEntry(name, id.toString(), cover_pic)
    }
}
