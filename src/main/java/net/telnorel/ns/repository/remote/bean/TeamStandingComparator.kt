/*
 * Orders team season stats by ascending rank.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TeamSeasonStat

class TeamStandingComparator : Comparator<TeamSeasonStat> {
    /**
     * A missing rank counts as 500, so rank 3 against a missing rank gives 3 - 500 = -497. A rank
     * that fails to convert makes the pair compare equal.
     */
    override fun compare(o1: TeamSeasonStat, o2: TeamSeasonStat): Int = try {
        (o1.rank?.toInt() ?: 500) - (o2.rank?.toInt() ?: 500);
    } catch (e: Exception) {
        0
    }
}
