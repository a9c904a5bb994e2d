/*
 * Holds one odds record for a match and reduces it to a MatchOdd.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchOdd

data class OddData(
        val away_odds: Double,
        val bet_type: Int,
        val handicap: Double,
        val home_odds: Double,
        val match_id: Int
) {
    /**
     * bet_type and match_id are dropped; MatchOdd receives home odds, away odds, then handicap in
     * that order.
     */
    fun toMatchOdd() = MatchOdd(home_odds, away_odds, handicap)
}
