/*
 * Asks the update API, through safeApiCall, whether a newer version exists, with the error toast
 * turned off for this check.
 */
package net.telnorel.ns.repository

import net.telnorel.ns.entity.AutoUpdateData
import net.telnorel.ns.repository.remote.AUApi

class AURepo(private var api: AUApi) : BaseRepository(){
    suspend fun checkUpdateVersion(): RepoResponse<AutoUpdateData> = safeApiCall(call = {api.checkUpdateVersion("com.example.app","1.5.4",
        "android","com.example.app")}, apiDesc = "Check Auto Update API", showError = false)
}
