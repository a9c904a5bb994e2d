/*
 * Holds the comment models of a list response with their totalCount.
 */
package net.telnorel.ns.repository.remote.bean

data class CommentResponseData(
    val list: List<CommentModel>,
    val totalCount: Int
)
