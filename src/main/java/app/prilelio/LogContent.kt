/*
 * Sealed root of log payloads, so formatters can match every subclass.
 */
package app.prilelio

sealed class LogContent
