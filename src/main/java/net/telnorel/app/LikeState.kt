/*
 * A two-value like flag, where toggle returns the other value, so two toggles restore the
 * original.
 */
package net.telnorel.app

enum class LikeState {
    NONE,
    LIKE;

    fun toggle(): LikeState {
        return when (this) {
            NONE -> LIKE
            LIKE -> NONE
        }
    }
}
