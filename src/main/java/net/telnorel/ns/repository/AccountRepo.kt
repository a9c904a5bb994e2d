/*
 * Wraps each AccountApi endpoint in safeApiCall, so every method returns a RepoResponse with
 * either the unwrapped entity or a RepoError. Login is the step the others lean on: it caches the
 * returned profile and passes its user ID and token to TokenManager. updateUserName and
 * updateAvatar then read those values to authenticate.
 */
package net.telnorel.ns.repository

import java.io.File
import net.telnorel.ns.entity.NewAvatar
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.AccountApi
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.LoginRequestModel
import net.telnorel.ns.repository.remote.bean.UpdateNickNameRequestModel
import net.telnorel.ns.repository.remote.bean.VerifySMSRequestModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class AccountRepo(private var api: AccountApi) : BaseRepository() {

    /**
     * Only login replaces this and only updateAvatar edits it, so it stays null until a login
     * response is stored.
     */
    var accountProfile: UserProfileData? = null
        private set

    fun checkPhoneRegistered(
        countryCode: String,
        phoneNum: String
    ): RepoResponse<Boolean> {
        return safeApiCall(
            call = { api.checkIsPhoneRegistered(countryCode, phoneNum) },
            apiDesc = "Check if phone registered"
        )
    }

    fun requestSMSCode(
        countryCode: String,
        phoneNum: String
    ): RepoResponse<Boolean> {
        return safeApiCall(
            call = { api.requestSMSCode(countryCode, phoneNum) },
            apiDesc = "Request SMS Code"
        )
    }

    fun verifySMSCode(
        code: String,
        countryCode: String,
        phoneNum: String
    ): RepoResponse<UserProfileData> {
        return safeApiCall(
            call = {
                api.verifySMSCode(
                    VerifySMSRequestModel(
                        code,
                        countryCode,
                        phoneNum
                    )
                )
            },
            apiDesc = "Verify SMS Code"
        )
    }

    /**
     * Only the server is updated, using the token and user ID from TokenManager; accountProfile is
     * not touched.
     */
    fun updateUserName(newName: String) : RepoResponse<Boolean> {
        return safeApiCall(
            call = {
                api.updateNickName(
                    UpdateNickNameRequestModel(
                        newName,
                        TokenManager.token,
                        TokenManager.userID
                    )
                )
            },
            apiDesc = "Update Nickname"
        )
    }

    fun updateAvatar(photoFile: File): RepoResponse<NewAvatar> {
        val response = safeApiCall(
            call = {
                val requestBody = photoFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData("image", photoFile.name, requestBody)
                api.updateAvatar(
                    TokenManager.userID,
                    TokenManager.token,
                    part
                )
            },
            apiDesc = "Update Avatar"
        )

        // The new URL is copied only when a profile is cached and the response carries data; on
        // error the cache stays as it was.
        accountProfile?.let {
            response.data?.let { data -> it.avatarURL = data.avatarURL }
        }
        return response
    }

    fun login(
        account: String,
        password: String,
        type: Int
    ) : RepoResponse<UserProfileData> {
        return safeApiCall(
            call = {
                api.login(
                    LoginRequestModel(
                        account,
                        password,
                        type
                    )
                )
            },
            apiDesc = "Login"
        ).observe({
            // Stores the server profile, stamps it with the account, password and type passed in,
            // then hands its user ID and token to TokenManager.
            accountProfile = it
            accountProfile!!.account = account
            accountProfile!!.password = password
            accountProfile!!.type = type
            TokenManager.update(accountProfile!!.userID, accountProfile!!.token)
        })
    }




}
