/*
 * Holds one general log record as nullable strings, a JSON object and a duration, with value
 * equality over all fifteen fields. Only logLevel can be read from outside, and the default
 * formatter matches it against LogLevel names to pick the header level. equals, hashCode and
 * toString each visit the same set of fields, so a new field has to be added to all three.
 */
package app.prilelio

import org.json.JSONObject

class GeneralLog protected constructor() : LogContent() {
    /**
     * Stored as a raw name: null, or a name that matches no LogLevel, gives BASIC in the default
     * formatter.
     */
    var logLevel: String? = null
        private set
    private var otherObject: JSONObject? = null
    private var brand: String? = null
    private var apiCategory: String? = null
    private var apiUrl: String? = null
    private var method: String? = null
    private var request: String? = null
    private var clientId: String? = null
    private var sessionId: String? = null
    private var response: String? = null
    private var statusCode: String? = null
    private var pageName: String? = null
    private var globalSessionId: String? = null
    /**
     * Defaults to 0 rather than null, and is compared and hashed as a Long.
     */
    private var duration: Long = 0
    private var clientIp: String? = null

    /**
     * An identical reference returns true at once; any other type, including other LogContent
     * subclasses, is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneralLog) return false
        return otherObject == other.otherObject &&
                brand == other.brand &&
                apiCategory == other.apiCategory &&
                apiUrl == other.apiUrl &&
                method == other.method &&
                request == other.request &&
                clientId == other.clientId &&
                response == other.response &&
                statusCode == other.statusCode &&
                logLevel == other.logLevel &&
                pageName == other.pageName &&
                sessionId == other.sessionId &&
                duration == other.duration &&
                clientIp == other.clientIp &&
                globalSessionId == other.globalSessionId
    }

    /**
     * Folds each field into a running total multiplied by 31, with null counting as 0, over the
     * same fields equals uses, so equal logs get equal hashes and overflow just wraps. Example:
     * with every string null and duration 5, the total is 5 after duration, 155 after clientIp and
     * 4805 after globalSessionId.
     */
    override fun hashCode(): Int {
        var result = otherObject?.hashCode() ?: 0
        result = 31 * result + (brand?.hashCode() ?: 0)
        result = 31 * result + (apiCategory?.hashCode() ?: 0)
        result = 31 * result + (apiUrl?.hashCode() ?: 0)
        result = 31 * result + (method?.hashCode() ?: 0)
        result = 31 * result + (request?.hashCode() ?: 0)
        result = 31 * result + (clientId?.hashCode() ?: 0)
        result = 31 * result + (response?.hashCode() ?: 0)
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + (logLevel?.hashCode() ?: 0)
        result = 31 * result + (pageName?.hashCode() ?: 0)
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + (clientIp?.hashCode() ?: 0)
        result = 31 * result + (globalSessionId?.hashCode() ?: 0)
        return result
    }

    /**
     * Keys use snake_case rather than the property names, and null fields print as null.
     */
    override fun toString(): String {
        return "TelnorelMobileGeneralLog(" +
                "otherObject=$otherObject, " +
                "brand=$brand, " +
                "api_category=$apiCategory, " +
                "api_url=$apiUrl, " +
                "method=$method, " +
                "request=$request, " +
                "client_id=$clientId, " +
                "response=$response, " +
                "status_code=$statusCode, " +
                "log_level=$logLevel, " +
                "page_name=$pageName, " +
                "session_id=$sessionId, " +
                "duration=$duration, " +
                "client_ip=$clientIp, " +
                "global_session_id=$globalSessionId)"
    }
}
