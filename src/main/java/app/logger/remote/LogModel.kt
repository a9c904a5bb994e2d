package app.logger.remote

class LogModel {
        fun setMessage(message: String) {
            clientIp = message
        }

        var clientIp = ""

        /**
         * Put under "other_object" in each post; may be null.
         */
        var extra: org.json.JSONObject? = null
    }
