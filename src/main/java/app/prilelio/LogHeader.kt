/*
 * Metadata for one log entry; only level is public. When not passed in, the timestamp is the
 * current time in milliseconds and the id is a fresh random UUID.
 */
package app.prilelio

import app.logger.AppLogger.LogLevel
import java.util.Calendar
import java.util.UUID

data class LogHeader(
    private val type: String,
    private val category: String,
    val level: LogLevel,
    private val version: Version,
    private val platform: String = "Android",
    private val timestamp: Long = Calendar.getInstance().timeInMillis,
    private val id: String = UUID.randomUUID().toString(),
    private val brands: String? = null,
    private val agent: String = "logs.vendor.example.elklogger:1.0"
)
