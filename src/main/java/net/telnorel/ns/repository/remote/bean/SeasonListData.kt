/*
 * Wrapper for a season list response, holding SeasonModel items.
 */
package net.telnorel.ns.repository.remote.bean

data class SeasonListData(
    val list: List<SeasonModel>
)
