/*
 * The callback a match row uses to report which entry was tapped.
 */
package net.telnorel.ns.view.match.list

import net.telnorel.ns.entity.MatchEntry

interface MatchEntryClickListener {
    fun onEntryClick(entry: MatchEntry)
}
