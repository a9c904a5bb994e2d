/*
 * Pairs a header with its payload; only the header is exposed.
 */
package app.prilelio

data class PrileLio(val header: LogHeader, private val content: LogContent)
