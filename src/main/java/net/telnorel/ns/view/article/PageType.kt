/*
 * The kind of page a news list belongs to; NewsTpViewModel uses it to choose between player IDs
 * and team IDs.
 */
package net.telnorel.ns.view.article

enum class PageType {
    MATCHPAGE,
    PLAYERPAGE,
    TEAMPAGE
}
