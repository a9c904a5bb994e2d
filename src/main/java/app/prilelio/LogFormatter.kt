/*
 * Maps a log payload to a header; the helper runs a formatter, then pairs the header with the
 * payload.
 */
package app.prilelio

interface LogFormatter {
    object LogFormatterHelper {
        fun create(formatter: LogFormatter, content: LogContent): PrileLio {
            val header = formatter.format(content)
            return PrileLio(header, content)
        }
    }

    fun format(content: LogContent): LogHeader
}
