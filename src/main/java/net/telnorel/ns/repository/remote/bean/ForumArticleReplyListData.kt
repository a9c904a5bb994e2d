/*
 * Holds one page of reply records plus the totalCount from the response.
 */
package net.telnorel.ns.repository.remote.bean

data class ForumArticleReplyListData(
    val list: List<ForumArticleReplyData>,
    val totalCount: Int
)
