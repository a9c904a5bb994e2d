package app.prilelio

import app.logger.AppLogger.LogLevel
import app.logger.VersionProvider

object DefaultLogFormatter: LogFormatter {
    override fun format(content: LogContent): LogHeader {
        return  when (content) {
            is UsecaseFailureLog -> {
                // Category is empty for both kinds; only type and level differ.
                LogHeader(
                    type = "Usecase Failed",
                    category = "",
                    level = content.level,
                    version = VersionProvider.getVersion()
                )
            }
            is GeneralLog -> {
                // Unknown or missing level names fall back to BASIC
                val log_level = LogLevel.values().find { it.toString() == content.logLevel } ?: LogLevel.BASIC
                LogHeader(
                    type = "API Failed",
                    category = "",
                    level = log_level,
                    version = VersionProvider.getVersion()
                )
            }
        }
    }

    /**
     * Formats with this object, then pairs the header and content into an PrileLio.
     */
    fun createLog(content: LogContent): PrileLio {
        return LogFormatter.LogFormatterHelper.create(this, content)
    }
}
