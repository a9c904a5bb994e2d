/*
 * Holds a shared Gson and a shared OkHttpClient for the logger, plus a lookup of this app's own
 * package info.
 */
package app.logger

import android.content.Context
import android.content.pm.PackageInfo
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object AppInfo {
    val gson = Gson()
    fun getPackageInfo(context: Context): PackageInfo {
        return context.packageManager.getPackageInfo(context.packageName, 0)
    }
    val client = OkHttpClient.Builder().apply {
        // Level NONE makes the interceptor print nothing to logcat.
        val loggingInterceptor =
            HttpLoggingInterceptor().setLevel(
                HttpLoggingInterceptor.Level.NONE
            )
        addInterceptor(loggingInterceptor)
    }.build()
}
