/*
 * Holds the list of article records inside a list response.
 */
package net.telnorel.ns.repository.remote.bean

data class ForumArticleListData(
    val list: List<ForumArticleData>
)
