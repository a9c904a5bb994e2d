/*
 * Holds the list of TopKey groups carried in a top-player stats response.
 */
package net.telnorel.ns.repository.remote.bean

data class TopPlayerStatDataModel(
    val list : List<TopKey>
)
