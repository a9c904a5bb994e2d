/*
 * Holds one row of a match score and converts it into the QuarterScore entity.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.QuarterScore

data class QuarterPointModel(val away_score: Int,
                             val home_score: Int,
                             val id: Int,
                             val match_id: Int,
                             val session: String,
                             val type: String) {
    /**
     * Passes home_score first and away_score second, each as decimal text. For example, away 20
     * and home 25 give ("25", "20"). The id, match_id, session and type fields are dropped.
     */
    fun toQuarterScore(): QuarterScore {
        return QuarterScore(home_score.toString(), away_score.toString())
    }
}
