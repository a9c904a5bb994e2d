/*
 * Immutable holder of profile values; the is_ flags are typed as String, not Boolean, so callers
 * compare text rather than test a flag.
 */
package net.telnorel.ns.repository.remote.bean

data class ProfileData(val avatar_url: String,
                       val nickname: String,
                       val iosDownloadUrl: String,
                       val is_activated: String,
                       val is_add_favorite: String,
                       val is_locked: String,
                       val token: String,
                       val uid: String)
