/*
 * Filters log entries by level, posts the ones that pass as JSON to logApi's endpoint, and reports
 * uncaught exceptions the same way. init must run first: it fills appPackageInfo and appVersion,
 * which RemoteLogger reads, and posts HandlerInstaller to the main looper. log turns a LogContent
 * into a PrileLio through DefaultLogFormatter, checks it with levelDiff, and hands it to logApi,
 * whose OkHttp call completes in the background. The uncaught-exception handler reports through
 * logWithStack and then passes the exception on to the handler that was installed before it.
 * logJson skips the level check and goes to RemoteLogger.
 */
package app.logger

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Handler
import android.util.Log
import app.prilelio.DefaultLogFormatter
import app.prilelio.PrileLio
import app.prilelio.LogContent
import app.prilelio.UsecaseFailureLog
import app.logger.remote.RemoteLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintStream
import java.nio.charset.StandardCharsets

object AppLogger {
    /**
     * Values run opposite to severity, and a larger value is a looser threshold. At BASIC (3)
     * every entry passes, while at ERROR (1) only ERROR and NONE entries pass.
     */
    enum class LogLevel(val value: Int) {
        NONE(0),
        BASIC(3 - 0),
        WARNING(3 - 1),
        ERROR(3 - 2)
    }

    /**
     * Zero or positive when the minuend's value is at least the subtrahend's, e.g. BASIC minus
     * WARNING is 3 - 2 = 1.
     */
    fun levelDiff(minuend: LogLevel, subtrahend: LogLevel): Int
            = minuend.value - subtrahend.value

    @Volatile
    private var level: LogLevel = LogLevel.BASIC

    /**
     * Set by init; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var appVersion: app.prilelio.Version

    @JvmStatic
    fun init(context: Context) {
        appPackageInfo = AppInfo.getPackageInfo(context)
        appVersion = app.prilelio.Version(
            appPackageInfo.versionCode,
            appPackageInfo.versionName
        )
        // Posting defers handler installation to the main thread, after init has returned, instead
        // of installing it inline.
        Handler(context.applicationContext.mainLooper)
            .post(HandlerInstaller)
    }

    fun logWithStack(
        title: String,
        message: String,
        throwable: Throwable,
        level: LogLevel = LogLevel.WARNING
    ) {
        // The trace is written into memory as UTF-8 and decoded with the same charset, so the text
        // comes back unchanged.
        val bytesOut = ByteArrayOutputStream()
        val outputStream = PrintStream(bytesOut, true, "UTF-8")
        // Autoflush is on and use closes the stream, so every byte is in bytesOut before it is
        // read.
        outputStream.use { throwable.printStackTrace(it) }
        // The entry's message is the caller's message, a newline, then the full printed trace.
        log(
            UsecaseFailureLog(
                title,
                message + "\n" + String(bytesOut.toByteArray(), StandardCharsets.UTF_8),
                level
            )
        )
    }

    fun logJson(
        jsonObject: JSONObject
    ) {
        RemoteLogger.send(jsonObject)
    }

    fun log(logContent: LogContent) {
        // With the threshold at NONE nothing is formatted or sent.
        if (level == LogLevel.NONE) {
            return
        }

        val prileLio = DefaultLogFormatter.createLog(logContent)
        // Sent only when the threshold's value is at least the entry's: threshold BASIC (3)
        // against an ERROR entry (1) gives 2, so it goes out.
        if (levelDiff(level, prileLio.header.level) >= 0) {
            logApi.send(prileLio)
        }
    }

    /**
     * Default handler found before ours was installed; null if there was none.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    private object HandlerInstaller : Runnable {
        override fun run() {
            // A second init keeps the handler found first, so the handler never hands on to itself.
            if (Thread.getDefaultUncaughtExceptionHandler() != UncaughtHandler)
                previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(
                UncaughtHandler
            )
        }
    }

    private object UncaughtHandler : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(
            thread: Thread,
            e: Throwable
        ) {
            // With the default filter this is true for every throwable.
            if (filter.shouldReport(e)) {
                // Uses the default WARNING level; a null message falls back to localizedMessage
                // and then to an empty string.
                logWithStack(
                    "Unexpected Exception Occur: " + e.javaClass.simpleName,
                    e.message ?: e.localizedMessage ?: "",
                    e
                )
            }
            // The handler that was there before (the platform's ends the process) gets the
            // exception too.
            previousHandler?.uncaughtException(thread, e)
        }
    }

    interface ExceptionFilter {
        fun shouldReport(e: Throwable): Boolean
    }

    private var defaultFilter: ExceptionFilter =
        object : ExceptionFilter {
            override fun shouldReport(e: Throwable) = true
        }

    /**
     * Copied from defaultFilter once, when AppLogger is first initialised; being a val, it is
     * never reassigned.
     */
    val filter = defaultFilter
    /**
     * Set by init from the package manager.
     */
    lateinit var appPackageInfo: PackageInfo

    interface LogSink

    class LogApi(
        val endpoint: String
    ) : LogSink {
        /**
         * Serialises the whole PrileLio with Gson and enqueues the POST, so send returns before
         * the request is made.
         */
        fun send(log: PrileLio) {
            AppInfo.client
                .newCall(
                    Request.Builder()
                        .header("Content-Type", "application/json")
                        .url(endpoint)
                        .post(
                            AppInfo.gson.toJson(log)
                                .toRequestBody("application/json; charset=utf-8".toMediaType())
                        ).build()
                ).enqueue(LogCallback)
        }

        /**
         * Shared callback for every send; both outcomes only write to logcat.
         */
        private object LogCallback: Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("ElkLogger", "log failed", e)
            }

            /**
             * OkHttp calls this for any HTTP status, so an error status still prints the success
             * message.
             */
            override fun onResponse(call: Call, response: Response) {
                Log.e("ElkLogger", "log successful")
            }
        }
    }

    /**
     * Public var whose endpoint RemoteLogger also posts to, so replacing it redirects both paths.
     */
    var logApi = LogApi("logApi")
}
