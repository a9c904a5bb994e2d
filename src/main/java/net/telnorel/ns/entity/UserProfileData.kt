/*
 * Mutable user profile holding credentials, display data, session token and two flags.
 */
package net.telnorel.ns.entity

data class UserProfileData(
        var account: String,
        var password: String,
        var type: Int,
        var nickname: String?,
        var avatarURL: String?,
        var token: String,
        var userID: String,
        var isLocked: Boolean,
        var isFavoriteSet: Boolean
) {
    companion object {
        /**
         * The getter builds a new empty profile on each access, with type 1 and both flags false.
         */
        @JvmStatic
        val dummyProfile: UserProfileData get() = UserProfileData("", "", 1, "", "", "", "", false, false)
    }
}
