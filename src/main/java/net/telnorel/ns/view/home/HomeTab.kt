/*
 * Home tabs, each with a fixed index passed on when opening articles.
 */
package net.telnorel.ns.view.home

enum class HomeTab(val index: Int) {
    FIBA(0),
    LIKE(1),
    LATEST(2),
    HOT(3),
    TOPICS(4)
}
