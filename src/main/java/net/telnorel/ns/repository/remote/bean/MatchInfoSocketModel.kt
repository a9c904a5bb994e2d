/*
 * Maps a match-info socket push to a MatchUpdateInfo holding the channel id, detail status, both
 * scores and the remaining time.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchUpdateInfo
import net.telnorel.ns.entity.getMatchDetailStatus

data class MatchInfoSocketModel(val Data: MatchInfoModel) : SocketModelBase() {
    fun toMatchInfo(): MatchUpdateInfo {
        // Status comes from status_id here, whereas the REST mapping reads live_state.
        return MatchUpdateInfo(
            Data.channel_id.toString(),
            getMatchDetailStatus(Data.status_id),
            Data.home_goal.toString(),
            Data.away_goal.toString(),
            Data.remaining_time
        )
    }
}
