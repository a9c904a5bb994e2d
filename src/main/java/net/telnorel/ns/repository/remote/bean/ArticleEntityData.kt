/*
 * Holds a page of articles along with a totalCount value.
 */
package net.telnorel.ns.repository.remote.bean

data class ArticleEntityData(val articles: List<ArticleContentData>, val totalCount: Int)
