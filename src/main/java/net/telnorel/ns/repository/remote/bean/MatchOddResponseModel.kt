/*
 * Extracts the match odds from a response that carries a list of odd entries.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchOdd

data class MatchOddResponseModel(val Data: List<OddData>) : ResponseModelBase<MatchOdd>() {
    override fun transform(): MatchOdd {
        // Only the first entry is read. An empty list yields MatchOdd(-1.0, -1.0, -1.0).
        if (Data.isNotEmpty()) {
            val oddData = Data[0]
            return oddData.toMatchOdd()
        }
        return MatchOdd(-1.0, -1.0, -1.0)
    }
}
