/*
 * Holds a list of CommentModel items, and transform converts each one to CommentData in the same
 * order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.CommentData

data class TopCommentListResponseModel(
    val Data : List<CommentModel>
) : ResponseModelBase<List<CommentData>>() {

    override fun transform(): List<CommentData> {
        return Data.map {
            it.toCommentData()
        }
    }

}
