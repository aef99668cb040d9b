package ru.quarevio.client.repositories.notifications.domain.commands.transactional

import hosts.SecondaryHost
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.encodeToJsonElement
import requests.NetworkRequest
import app.network.response.ResponseErrorStrategy
import ru.quarevio.client.repositories.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.Request
import session.DeviceSession

@Serializable
class TransactionalDeviceLogoutCommand(
    @SerialName("token") private val pushToken: String,
    // Not part of the body; only passed on to the request headers.
    @Transient private val userCredential: DeviceSession? = null
) : NetworkRequest {
    /**
     * Unlike login, this request goes to SecondaryHost and carries client headers built from
     * userCredential, which may be null.
     */
    override fun getRequest() = Request.CustomUrlRequest(
        operationName = "TransactionalDeviceLogoutCommand",
        url = SecondaryHost.url(),
        serializer = ElementProducer { json ->
            json.encodeToJsonElement(this)
        },
        headersSettings = HeadersSettings.ClientHeaders(userCredential)
    )

    /**
     * The result is parsed from under the "deviceLogout" key of the response.
     */
    override fun getErrorStrategy() = ResponseErrorStrategy.DataKeyErrorStrategy(
        "deviceLogout",
        ParseStrategy.SerializerStrategy(NotificationsResponseResult.serializer())
    )
}
