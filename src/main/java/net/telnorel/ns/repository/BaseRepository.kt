/*
 * Turns a Retrofit call into a RepoResponse for the repositories that extend this class.
 * safeApiResult runs the call and classifies it as Success, Fail or Error. safeApiCall then
 * unwraps a good body through transform(), or builds a RepoError with a status and a user-facing
 * message, logging each branch. Failed or thrown calls also raise a toast unless showError is
 * false.
 */
package net.telnorel.ns.repository

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.net.UnknownHostException
import net.telnorel.app.Logger
import net.telnorel.app.NSApplication
import net.telnorel.ns.repository.remote.bean.CheckUpdateResponseModel
import net.telnorel.ns.repository.remote.bean.ResponseModelBase
import retrofit2.Call

open class BaseRepository {

    private val TAG = "REPO"

    /**
     * Blocks until the reply arrives. A 2xx reply with a body is Success, any other HTTP status is
     * Fail with that code, and any exception is Error, including the one thrown for an empty body.
     */
    private fun <T : Any> safeApiResult(call: () -> Call<T>): Result<T> =
        try {
            val response = call().execute()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) Result.Success(body)
                else throw NullPointerException()
            } else Result.Fail(response.code()) // status code
        } catch (e: Exception) {
            e.printStackTrace()
            Result.Error(e) // exception
        }

    private fun showToast(e: RepoError) {
        // Posting to the main looper lets the toast be shown whatever thread ran the request.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(
                NSApplication.application, "${e.message}\n(${e.status})",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun <ENTITY, MODEL : ResponseModelBase<ENTITY>> safeApiCall(
        call: () -> Call<MODEL>,
        apiDesc: String,
        showError: Boolean = true
    ): RepoResponse<ENTITY> {
        Logger.instance.logDebug(TAG, "API Request : $apiDesc")
        val result = safeApiResult(call)
        var data: ENTITY? = null
        var error: RepoError? = null

        try {
            when (result) {
                is Result.Success -> {
                    // Status 1 marks success; an update-check body is also accepted when isValid()
                    // holds, so Status 0 with a valid model still yields data.
                    if (result.data.Status == 1) {
                        Logger.instance.logDebug(TAG, "API($apiDesc) success\n${result.data}")
                        data = result.data.transform()
                    } else if (result.data is CheckUpdateResponseModel &&
                        result.data.isValid()
                    ) {
                        Logger.instance.logDebug(TAG, "API($apiDesc) success\n${result.data}")
                        data = result.data.transform() as ENTITY
                    } else {
                        Logger.instance.logDebug(
                            TAG,
                            "API($apiDesc) not success\n(${result.data.Status})${result.data.ErrMsg}"
                        )
                        error = RepoError(result.data.Status, result.data.ErrMsg)
                    }
                }
                is Result.Fail -> {
                    Logger.instance.logDebug(
                        TAG,
                        "API($apiDesc) fail\n Status code : ${result.errorCode}"
                    )
                    // The HTTP code becomes the status, e.g. 500 gives RepoError(500, …) with a
                    // fixed message; the exception cases below use -1.
                    error = RepoError(result.errorCode, "服务器异常，请稍候重整试试")
                }
                is Result.Error -> {
                    Logger.instance.logDebug(TAG, "API($apiDesc) error\n${result.exception}")
                    if(result.exception is UnknownHostException)
                        error = RepoError(-1, "您尚未连接互联网")
                    else
                        error = RepoError(-1, "啊哦，連線发生不明错误，请稍候重整试试")
                }
            }
        } catch (exception: Exception) {
            Logger.instance.logDebug(TAG, "API($apiDesc) error(Local)\n$exception")
            error = RepoError(-1, "啊哦，发生不明错误，请稍候重整试试")
        }

        // Only Fail and Error are toasted. A Success whose body reports failure, or whose
        // transform throws, returns its error silently.
        if (result !is Result.Success) {
            if (error != null && showError) showToast(error)
        }

        return RepoResponse(data, error)
    }
}
