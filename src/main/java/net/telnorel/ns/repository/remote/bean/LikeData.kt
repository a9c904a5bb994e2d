/*
 * Carries separate dislike and like counts as plain integers.
 */
package net.telnorel.ns.repository.remote.bean

data class LikeData(
    val dislikes: Int,
    val likes: Int
)
