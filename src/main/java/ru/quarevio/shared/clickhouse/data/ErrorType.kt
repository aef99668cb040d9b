/*
 * Lists error kinds, each with the string that events carry for it.
 */
package ru.quarevio.shared.clickhouse.data

enum class ErrorType(val apiValue: String) {
    NO_INTERNET("no_internet"),
    SERVER_ERROR("server_error"),
    PARSING_ERROR("parsing_error"),
    CLIENT_ERROR("client_error");

    companion object {
        /**
         * Matches on the exact apiValue, so any unknown string, such as "timeout", falls back to
         * CLIENT_ERROR.
         */
        fun fromApiValue(string: String) = values().firstOrNull {
            it.apiValue == string
        } ?: CLIENT_ERROR
    }
}
