/*
 * Chooses which article list a forum tab fetches: hot or newest.
 */
package net.telnorel.ns.view.forum

enum class ForumArticleListType {
    HOT,
    NEWEST
}
