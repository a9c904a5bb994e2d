/*
 * Wraps a list of topic models in a single list field.
 */
package net.telnorel.ns.repository.remote.bean

data class ListData(
    val list: List<TopicModel>
)
