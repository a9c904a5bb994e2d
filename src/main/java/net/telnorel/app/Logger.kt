/*
 * instance returns the object itself, so Logger.instance.logInfo and Logger.logInfo reach the same
 * method.
 */
package net.telnorel.app

// Logging calls are no-ops.
object Logger {

    val instance get() = this

    fun logInfo(tag: String, msg: String) {
    }

    fun logWarning(tag: String, msg: String) {
    }

    fun logDebug(tag: String, msg: String) {
    }
}
