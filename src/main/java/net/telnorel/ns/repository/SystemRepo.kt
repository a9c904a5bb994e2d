/*
 * Wraps SystemApi calls for fetching abuse types, reporting chatroom abuse and registering a
 * push-notification token in safeApiCall. Every request carries TokenManager's user id, and the
 * session token is added wherever the request model takes one.
 */
package net.telnorel.ns.repository

import net.telnorel.ns.entity.AbuseType
import net.telnorel.ns.repository.remote.SystemApi
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.AbuseTypeRequestModel
import net.telnorel.ns.repository.remote.bean.RegisterNotificationTokenRequestModel
import net.telnorel.ns.repository.remote.bean.ReportAbuseRequestModel
import net.telnorel.ns.repository.remote.bean.TokenModel

class SystemRepo(private var api : SystemApi) : BaseRepository() {

    fun getAbuseType() : RepoResponse<List<AbuseType>> {
        return safeApiCall({api.getAbuseType(AbuseTypeRequestModel("1", TokenManager.token, TokenManager.userID))}, "Get Abuse Type")
    }

    fun reportChatroomAbuse(sourceID : String, type : Int, content: String) : RepoResponse<Boolean> {
        // Only content, type and sourceID come from the caller; the other report fields are the
        // same fixed values on every call.
        return safeApiCall({api.reportAbuse(ReportAbuseRequestModel(content, "", type, sourceID, 6, TokenManager.token, TokenManager.userID))}, "Report Abuse on chatroom")
    }

    fun registerNotifiationToken(token: String) : RepoResponse<Boolean> {
        // The device token is sent as a one-item list with fixed app, provider and platform
        // strings, and the session token is not included.
        return safeApiCall({api.registerNotificationToken(RegisterNotificationTokenRequestModel(TokenManager.userID, listOf(TokenModel("com.example.app", "UMENG", "ANDROID", token))))}, "Register Umeng notification token")
    }
}
