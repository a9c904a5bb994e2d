/*
 * Two feed kinds, news and forum, with no attached data.
 */
package net.telnorel.app

enum class FeedType {
    NEWS,
    FORUM;
}
