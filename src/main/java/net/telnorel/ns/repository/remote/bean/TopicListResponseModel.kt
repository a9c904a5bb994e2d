/*
 * Converts the items in ListData's list to TopicEntry values through each item's toTopicEntry,
 * keeping their order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopicEntry

data class TopicListResponseModel(
    val Data: ListData
) : ResponseModelBase<List<TopicEntry>>() {
    override fun transform(): List<TopicEntry> {
        return Data.list.map {
            it.toTopicEntry()
        }
    }

}
