/*
 * Holds a live message history response and maps its payload into play-by-play messages.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayByPlayMessage

data class LiveMsgHistoryResponseModel(
    val Data: LiveMessageData
): ResponseModelBase<List<PlayByPlayMessage>>() {

    /**
     * Each model is converted in order, and totalCount is not carried into the result.
     */
    override fun transform(): List<PlayByPlayMessage> = Data.play_by_play_msgs.map {
        it.toPlayByPlayMsg()
    }
}
