/*
 * Exposes the Version stored on AppLogger through one getter.
 */
package app.logger

import app.prilelio.Version

object VersionProvider {
    fun getVersion(): Version = AppLogger.appVersion
}
