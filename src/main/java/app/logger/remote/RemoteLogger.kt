/*
 * Sends a one-entry JSON array that describes the device and app to AppLogger's log endpoint,
 * after first looking up the device's public IP. Two AsyncTasks run in sequence. FetchIpTask
 * fetches the IP on a background thread. Its onPostExecute then runs on the main thread, stores
 * the IP in the LogModel and starts PostLogTask, which builds the JSON and posts it synchronously.
 * The LogModel is the only state passed between the two tasks. AppLogger.init must have run first,
 * because PostLogTask reads AppLogger.appVersion.
 */
package app.logger.remote

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import app.logger.AppLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.sql.Timestamp
import java.util.Date

object RemoteLogger {

    /** Where the public IP is looked up; NSApplication points it at a local server when one is set. */
    var ipLookupUrl = "https://icanhazip.com/"

    /**
     * AsyncTask to fetch IP address asynchronously.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchIpTask constructor(
        private val model: LogModel
    ) : AsyncTask<Void, Void, String>() {
        /**
         * Returns the response text, or an empty string if anything in the lookup throws, so the
         * post still goes ahead without an IP.
         */
        override fun doInBackground(vararg params: Void?): String {
            var connection: HttpURLConnection? = null
            try {
                connection = URL(ipLookupUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept", "application/json")
                // Both timeouts are 10 seconds; hitting either one throws and yields an empty IP.
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                val streamReader: InputStreamReader

                // For a non-200 status the error body is read instead, so its text becomes the IP;
                // a null errorStream throws and gives an empty string.
                if (connection.responseCode == 200) {
                    streamReader = InputStreamReader(
                        connection.inputStream
                    )
                } else {
                    streamReader = InputStreamReader(
                        connection.errorStream
                    )
                }

                val reader = BufferedReader(streamReader)

                var line: String?
                line = reader.readText()

                reader.close()

                val resultValue = line.replace("\n", "");
                return resultValue;
            } catch (e: Exception) {
                e.printStackTrace()
                return "";
            } finally {
                // Runs on every path, including the returns inside try and catch.
                connection?.disconnect()
            }
        }

        /**
         * onPostExecute runs on the main thread, where AsyncTask.execute has to be called, so the
         * post task is started from here.
         */
        override fun onPostExecute(ipResult: String) {
            model.setIp(ipResult)
            PostLogTask(model).execute()
        }
    }

    /**
     * AsyncTask to post logs asynchronously.
     */
    @SuppressLint("StaticFieldLeak")
    private class PostLogTask constructor(
        private val model: LogModel
    ) : AsyncTask<Void, Void, String?>() {
        override fun doInBackground(vararg params: Void?): String? {
            var mJSONObject: JSONObject

            var request = ""
            var response = ""
            var user_id = ""
            var client_id = "EB.CN.App"

            var method = ""
            var duration = ""
            // Only client_ip comes from the model; the other string fields stay empty or fixed in
            // every payload.
            var client_ip = model.clientIp
            var api_category = ""
            var api_url = ""
            val log_time: Long
            var session_id = ""
            var global_session_id = ""
            var status_code: String? = ""
            var page = ""
            val now: Long
            val ts: Timestamp

            try {
                // log_time is the current time in epoch milliseconds; wrapping it in a Timestamp
                // and reading time back gives the same number.
                now = Date().time
                ts = Timestamp(now)
                log_time = ts.time

                val mOtherObject = model.extra
                // Throws UninitializedPropertyAccessException if AppLogger.init has not run, and
                // none of the catch clauses below handle it.
                val app_version = AppLogger.appVersion
                mJSONObject = JSONObject()
                mJSONObject.put("brand", "ExampleBrand")
                mJSONObject.put("api_category", api_category)
                mJSONObject.put("api_url", api_url)
                mJSONObject.put("app_version", app_version)
                mJSONObject.put("device_brand", Build.BRAND)
                mJSONObject.put("device_model", Build.MODEL)
                mJSONObject.put("log_level", "info")
                mJSONObject.put("log_time", log_time)
                mJSONObject.put("method", method)
                mJSONObject.put("status_code", status_code)
                mJSONObject.put("os_type", "android")
                mJSONObject.put("os_version", Build.VERSION.RELEASE)
                // org.json drops the key when the value is null, so a model without extra sends no
                // other_object field.
                mJSONObject.put("other_object", mOtherObject)
                mJSONObject.put("request", request)
                mJSONObject.put("response", response)
                mJSONObject.put("user_id", user_id)
                mJSONObject.put("client_id", client_id)
                mJSONObject.put("duration", duration)
                mJSONObject.put("page", page)
                mJSONObject.put("session_id", session_id)
                mJSONObject.put("client_ip", client_ip)
                mJSONObject.put("global_session_id", global_session_id)
                val jsonArray = JSONArray()
                // The body is an array holding just this object, in the form
                // [{"brand":"ExampleBrand",...}].
                jsonArray.put(0, mJSONObject)
                val json = jsonArray.toString()

                // Blocks this background thread until the server answers; an IOException from it
                // lands in the catch below and is dropped.
                postBody(json)
            } catch (e: IOException) {
                // failures are silently ignored
            } catch (e: PackageManager.NameNotFoundException) {
            } catch (e: JSONException) {
            }

            // The result is unused, because this task overrides no onPostExecute.
            return null
        }

        private fun postBody(mJson: String) {
            // Posts to the same endpoint that AppLogger's own entries go to.
            val url = AppLogger.logApi.endpoint
            val JSON = "application/json; charset=utf-8".toMediaType()
            // A fresh client for each post, separate from the shared AppInfo.client.
            val client = OkHttpClient()
            val body = mJson.toRequestBody(JSON)
            val request: Request = Request.Builder()
                .url(url)
                .header("Content-Type", "application/json")
                .post(body)
                .build()

            val call = client.newCall(request)
            // Synchronous, which is why it runs inside doInBackground; the response is not
            // inspected.
            call.execute()
            call.cancel()
        }
    }

    fun send(model: LogModel) {
        // Must be called on the main thread, as AsyncTask.execute requires.
        FetchIpTask(model).execute()
    }

    fun send(mOtherObject: JSONObject) {
        // Wraps the JSON as the model's extra; FetchIpTask fills in the IP later.
        send(LogModel().apply { extra = mOtherObject })
    }
}
