/*
 * Reports a mail click through a GraphQL command. The object's own fields become the request
 * variables, and the reply is parsed from the "mailClick" data key as a
 * NotificationsResponseResult. Each getter builds a fresh object from the constructor values.
 */
package ru.quarevio.client.repositories.notifications.domain.commands.common

import app.graphql2.MailClickQuery
import kotlinx.serialization.json.Json
import ru.quarevio.Command
import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.client.repositories.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * Keys follow SerialName where it is given, else the property name, so hash goes out as "hash";
 * the three nullable mail fields have no defaults.
 */
@Serializable
internal class MailClickCommand(
    @SerialName("uuid") private val appsFlyerId: String,
    private val hash: String,
    @SerialName("mail_id") private val mailId: Int?,
    @SerialName("mail_hsh") private val mailHash: String?,
    @SerialName("mail_hrf") private val mailHref: String?
) : Command<NotificationsResponseResult> {

    override val request: Request.GraphQlRequest
        get() {
            // Encoding waits until a Json is supplied, then serializes this whole command.
            return Request.GraphQlRequest(
                "MailClickCommand",
                MailClickQuery.INSTANCE.query,
                ElementProducer.SerializerProducer { json: Json -> json.encodeToJsonElement(this) }
            )
        }

    override val responseSpec: ResponseErrorStrategy.DataKeyErrorStrategy
        get() {
            return ResponseErrorStrategy.DataKeyErrorStrategy(
                "mailClick",
                ParseStrategy.SerializerStrategy(NotificationsResponseResult.serializer())
            )
        }
}
