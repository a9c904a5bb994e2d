/*
 * Converts a REST match-info payload into a MatchData entity. Numeric ids and goal counts become
 * strings, and each team logo is resolved by putting its cdn in front of it when a cdn is present.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchData
import net.telnorel.app.SportUtils

data class MatchInfoResponseModel(val Data: MatchInfoModel) : ResponseModelBase<MatchData>() {
    override fun transform(): MatchData {
        // Arguments are positional, so their order must match MatchData's constructor. For
        // example, a home logo "a.png" with cdn "img/" becomes "img/a.png".
        return MatchData(
            Data.id.toString(),
            Data.category,
            SportUtils.secondsToMillis(Data.start_at),
            Data.league_id.toString(),
            SportUtils.parseMatchStatus(Data.live_state),
            Data.remaining_time,
            Data.home_id.toString(),
            Data.home_name,
            if (Data.home.cdn != null) Data.home.cdn + Data.home.logo else Data.home.logo.toString(),
            Data.home_goal.toString(),
            Data.away_id.toString(),
            Data.away_name,
            if (Data.away.cdn != null) Data.away.cdn + Data.away.logo else Data.away.logo.toString(),
            Data.away_goal.toString(),
            Data.round
        )
    }
}
