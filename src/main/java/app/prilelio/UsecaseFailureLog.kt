/*
 * Payload for a failed use case; the default formatter copies its level into the header.
 */
package app.prilelio

import app.logger.AppLogger.LogLevel

data class UsecaseFailureLog(
    private val method: String,
    private val desc: String,
    val level: LogLevel
) : LogContent()
