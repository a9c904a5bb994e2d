/*
 * Converts a comment-list response into comment entities, one per listed model, in order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.CommentData

data class CommentListResponseModel(val Data: CommentResponseData) : ResponseModelBase<List<CommentData>>() {
    override fun transform(): List<CommentData>? = Data.list.map { it.toCommentData() }
}
