/*
 * Gives each image placement a size number; article and banner share 720.
 */
package net.telnorel.app

enum class ImageSize(val size: Int) {
    ARTICLE_CONTENT(720),
    BANNER(720),
    NEWS_LARGE(480),
    NEWS_SMALL(240)
}
