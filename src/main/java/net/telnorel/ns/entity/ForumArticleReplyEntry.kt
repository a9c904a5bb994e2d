/*
 * Groups a mutable list of replies with a totalCount stored apart from the list's size.
 */
package net.telnorel.ns.entity

data class ForumArticleReplyEntry(val list: MutableList<ForumArticleReplyContent>,
                                  val totalCount:Int)
