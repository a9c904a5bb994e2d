/*
 * Callback through which topic rows report the tapped topic entry.
 */
package net.telnorel.ns.view.home

import net.telnorel.ns.entity.TopicEntry

interface TopicClickListener {
    fun onTopicClick(topic: TopicEntry)
}
