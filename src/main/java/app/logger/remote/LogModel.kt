package app.logger.remote

class LogModel {
        fun setMessage(message: String) {

        }

        /**
         * Put under "other_object" in each post; may be null.
         */
        var extra: org.json.JSONObject? = null
    }
