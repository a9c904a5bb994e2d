package app.logger.format

interface LogFormatter {
    object LogFormatterHelper {
        /**
         * The header is built from the content first, then both are wrapped.
         */
        fun create(formatter: LogFormatter, content: LogContent): LogEntry {
            val header = formatter.format(content)
            return LogEntry(header, content)
        }
    }

    fun format(content: LogContent): LogHeader
}
