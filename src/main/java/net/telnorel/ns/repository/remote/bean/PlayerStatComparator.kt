/*
 * Orders PlayerStat objects by the number stored under one key in their statMap, in ascending
 * order, for any sort that takes a Comparator.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayerStat

class PlayerStatComparator(private val key: String) : Comparator<PlayerStat> {

    override fun compare(o1: PlayerStat, o2: PlayerStat): Int {
        return try {
            // If either side lacks the key, the throw lands in the outer catch, so that pair
            // compares as equal.
            val item1 = o1.statMap[key] ?: throw IllegalStateException("0")
            val item2 = o2.statMap[key] ?: throw IllegalStateException("0")
            val value1 = try {
                // Text that is not a number counts as -100, so "N/A" against "3.5" compares -100
                // with 3.5 and sorts first.
                item1.toFloat()

            } catch (e: NumberFormatException) {
                -100f
            }
            val value2 = try {
                item2.toFloat()

            } catch (e: NumberFormatException) {
                -100f
            }
            value1.compareTo(value2)
        } catch (e: Exception) {

            0
        }

    }
}
