package app.logger.format

/**
 * The header stays public but content is private; equality and hashing still include both.
 */
data class LogEntry(val header: LogHeader, private val content: LogContent)
