/*
 * Converts a login response's Data payload into a UserProfileData.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.UserProfileData

data class LoginResponseModel(
        val Data: ProfileData
) : ResponseModelBase<UserProfileData>() {
    override fun transform(): UserProfileData {
        // Both flags are true only when the string equals "1".
        return UserProfileData("", "", 1, Data.nickname,
                Data.avatar_url, Data.token, Data.uid, Data.is_locked == "1", Data.is_add_favorite == "1")
    }
}
