/*
 * Builds the GraphQL deviceLogin mutation, which registers a push token with the app version and
 * app identifier. It sends the command's own serialized fields as the variables and parses the
 * deviceLogin entry of the response.
 */
package ru.quarevio.client.repositories.notifications.domain.commands.transactional

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.Command
import app.network.response.ResponseErrorStrategy
import ru.quarevio.client.repositories.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * Serial names must match the mutation's variables: pushToken is sent as token, systemAppId as
 * app, and appVersion keeps its property name.
 */
@Serializable
class TransactionalDeviceLoginCommand(
    @SerialName("token") private val pushToken: String,
    private val appVersion: String,
    @SerialName("app") private val systemAppId: String
) : Command<NotificationsResponseResult> {
    /**
     * A getter, so a new request is built on each access, with variables encoded from this object.
     */
    override val request get() = Request.CustomUrlRequest(
        requestName = "TransactionalDeviceLoginCommand",
        query = "mutation deviceLogin(\$token: String!, \$appVersion: String!, \$app: String!) { deviceLogin(token: \$token, appVersion: \$appVersion, app: \$app) { result msg } }",
        variablesSerializer = ElementProducer.SerializerProducer { json ->
            json.encodeToJsonElement(this)
        },
    )

    /**
     * The key deviceLogin must match the field selected in the query.
     */
    override val responseSpec get() = ResponseErrorStrategy.DataKeyErrorStrategy(
        "deviceLogin",
        ParseStrategy.SerializerStrategy(NotificationsResponseResult.serializer())
    )
}
