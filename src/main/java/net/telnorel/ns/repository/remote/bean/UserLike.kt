/*
 * Pairs a uid with its be_like integer value.
 */
package net.telnorel.ns.repository.remote.bean

data class UserLike(
    val be_like: Int,
    val uid: String
)
