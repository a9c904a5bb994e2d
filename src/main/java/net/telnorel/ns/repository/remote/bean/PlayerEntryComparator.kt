/*
 * Orders PlayerEntry items by statValue read as a float, highest first.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerEntry

class PlayerEntryComparator : Comparator<PlayerEntry> {
    /**
     * Returns 1 when o2's value is larger, so 3.5 against 7 gives 1 and 7 sorts first; a null
     * statValue counts as -1, and text that fails to parse makes the pair equal.
     */
    override fun compare(o1: PlayerEntry, o2: PlayerEntry): Int {
        var res = 0
        try {
            val f1 = o1.statValue?.toFloat() ?: -1f
            val f2 = o2.statValue?.toFloat() ?: -1f
            when {
                f2 > f1 -> res = 1
                f2 < f1 -> res = -1
            }
        } catch (e: Exception) {
        }

        return res
    }
}
