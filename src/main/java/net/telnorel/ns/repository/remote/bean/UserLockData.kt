/*
 * Carries a single is_locked flag for a user.
 */
package net.telnorel.ns.repository.remote.bean

data class UserLockData(
    val is_locked : Boolean
)
