package app.logger

import app.logger.format.Version

object VersionProvider {
    fun getVersion(): Version = AppLogger.appVersion
}
