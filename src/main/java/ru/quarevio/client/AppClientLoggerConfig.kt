/*
 * Answers the client log engine from three sources: URLs from the endpoint regulator's current
 * endpoint, the token and authorization from the credential store, and ids from the preferences
 * session. Every getter reads its source again on each call, so a switched endpoint or a new
 * sign-in shows on the next call.
 */
package ru.quarevio.client

import app.endpoint.EndPointRegulator
import ru.quarevio.ClientLoggerConfig
import ru.quarevio.CredentialStore
import ru.quarevio.shared.clientlogger.data.LogGeo
import ru.quarevio.shared.clientlogger.data.auth.LogAuthType
import ru.quarevio.shared.network.credential.JwtCredentialType

/** What the client log engine reads: the endpoints in use, this install's id and the signed-in user. */
internal class AppClientLoggerConfig(
    private val endPoints: EndPointRegulator,
    private val credentials: CredentialStore,
    private val session: PreferencesUserSession,
) : ClientLoggerConfig {
    override fun getDefaultUrl() = endPoints.currentEndpoint().warp
    /**
     * No separator is added, so "client-log" is joined straight onto logsUrl as it stands.
     */
    override fun getLogUrl() = endPoints.currentEndpoint().logsUrl + "client-log"
    /**
     * An empty uid is reported as no client id (null), not as an empty string.
     */
    override fun getClientId(): String? = session.getUid().ifEmpty { null }
    override fun getGeo(): Map<String, LogGeo>? = null
    /**
     * Only a CLIENT credential counts as authorized and is reported as phone auth; a SESSION,
     * ORDER or missing credential gives UNKNOWN.
     */
    override fun getAuthType() = if (isAuthorized()) LogAuthType.PHONE else LogAuthType.UNKNOWN
    override fun getAuthToken() = credentials.load()?.token
    /**
     * A missing or non-numeric user id gives null.
     */
    override fun getUserId() = session.userId?.toLongOrNull()
    override fun isAuthorized() = credentials.load()?.type == JwtCredentialType.CLIENT
}
