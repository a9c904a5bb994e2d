package app.logger.remote

/**
 * Carries one remote log's client IP, set after the lookup, and optional extra JSON.
 */
class LogModel {
        fun setIp(ip: String) {
            clientIp = ip
        }

        var clientIp = ""

        var extra: org.json.JSONObject? = null
    }
