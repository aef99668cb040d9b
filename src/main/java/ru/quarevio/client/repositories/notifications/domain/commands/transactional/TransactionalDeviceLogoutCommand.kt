/*
 * Builds the GraphQL deviceLogout mutation for a push token, sends the command's serialized fields
 * as variables with an optional credential in the client headers, and parses the deviceLogout
 * entry of the response.
 */
package ru.quarevio.client.repositories.notifications.domain.commands.transactional

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.Command
import ru.quarevio.Credential
import app.network.response.ResponseErrorStrategy
import ru.quarevio.client.repositories.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.Request

/**
 * Only pushToken is encoded, as token; the serialization plugin accepts the transient
 * userCredential only because it has a default.
 */
@Serializable
class TransactionalDeviceLogoutCommand(
    @SerialName("token") private val pushToken: String,
    // Not part of the body; only passed on to the request headers.
    @Transient private val userCredential: Credential? = null
) : Command<NotificationsResponseResult> {
    /**
     * Unlike the login command, this one sets headersSettings, passing userCredential even when it
     * is null.
     */
    override val request get() = Request.CustomUrlRequest(
        requestName = "TransactionalDeviceLogoutCommand",
        query = "mutation deviceLogout(\$token: String!) { deviceLogout(token: \$token) { result msg } }",
        variablesSerializer = ElementProducer.SerializerProducer { json ->
            json.encodeToJsonElement(this)
        },
        headersSettings = HeadersSettings.ClientHeaders(userCredential)
    )

    /**
     * The key deviceLogout must match the field selected in the query.
     */
    override val responseSpec get() = ResponseErrorStrategy.DataKeyErrorStrategy(
        "deviceLogout",
        ParseStrategy.SerializerStrategy(NotificationsResponseResult.serializer())
    )
}
