/*
 * Builds a GraphQL mutation request whose variables come from serializing this command, so the
 * JSON object carries exactly the from and to properties. It also builds a response spec that
 * reads the result under the mutation's own key. Both are getters, so each read builds a new
 * Request or spec.
 */
package ru.quarevio.client.features.smssettings.domain.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.client.features.settings.domain.commands.SetNotificationsTransactionalCommand.SetNotificationTransactionalResult
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * Saves the hours when SMS may come, as "HH:mm", which the notification settings read back under
 * times.sms.from and times.sms.to.
 */
@Serializable
class SetNotificationsSmsTimeCommand(
    val from: String,
    val to: String,
) : Command<SetNotificationTransactionalResult> {

    /**
     * The ${'$'} escapes put literal dollar signs into the query text, giving $from and $to. Both
     * are declared String!, and the serializer fills them from this command's fields.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "SetNotificationsSmsTimeCommand",
            "mutation setNotificationsSmsTime(${'$'}from: String!, ${'$'}to: String!) " +
                "{ setNotificationsSmsTime(from: ${'$'}from, to: ${'$'}to) { saved } }",
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) },
        )

    /**
     * Only the value under the setNotificationsSmsTime key of the response data is parsed, and it
     * is parsed as SetNotificationTransactionalResult.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "setNotificationsSmsTime",
            ParseStrategy.SerializerStrategy(SetNotificationTransactionalResult.serializer()),
        )
}
