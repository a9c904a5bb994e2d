/*
 * Unwraps a match-list response and converts each item to a MatchEntry, keeping their order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchEntry

data class MatchListResponseModelv2(
    val Data: MatchListModelv2
) : ResponseModelBase<List<MatchEntry>>() {
    override fun transform(): List<MatchEntry> {
        return Data.list.map { it.toMatchEntry() }
    }
}
