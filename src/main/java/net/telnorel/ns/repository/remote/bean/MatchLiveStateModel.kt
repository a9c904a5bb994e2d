/*
 * Turns a live-state socket push into a MatchLiveState, passing both strings through unchanged.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchLiveState

data class MatchLiveStateModel(val Data: MatchLiveStateData) : SocketModelBase() {
    fun toMatchLiveState(): MatchLiveState {
        return MatchLiveState(Data.channel_id, Data.live_state)
    }
}
