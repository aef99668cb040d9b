package ru.quarevio

import ru.quarevio.shared.clientlogger.data.LogGeo
import ru.quarevio.shared.clientlogger.data.auth.LogAuthType

/** What the client log engine reads about the app, the user and the log endpoint. */
interface ClientLoggerConfig {
    fun getDefaultUrl(): String
    fun getLogUrl(): String
    fun getClientId(): String?
    fun getGeo(): Map<String, LogGeo>?
    fun getAuthType(): LogAuthType
    fun getAuthToken(): String?
    fun getUserId(): Long?
    fun isAuthorized(): Boolean
    fun prepareClient() {}
    fun prepareApp() {}
    fun prepareSession() {}
    fun prepareLogger() {}
}
