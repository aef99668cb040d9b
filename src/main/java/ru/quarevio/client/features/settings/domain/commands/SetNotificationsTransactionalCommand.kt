/*
 * Turns one transactional notification channel, SMS or email, on or off through a GraphQL
 * mutation. The command itself is serializable, and its own type and value fields are encoded as
 * the mutation variables. Their names must therefore match $type and $value in the query text. The
 * reply's saved flag is decoded under the mutation's field name.
 */
package ru.quarevio.client.features.settings.domain.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
class SetNotificationsTransactionalCommand(
    val type: NotificationTransactionType,
    val value: Boolean,
) : Command<SetNotificationsTransactionalCommand.SetNotificationTransactionalResult> {

    @Serializable
    class SetNotificationTransactionalResult(val saved: Boolean)

    @Serializable
    enum class NotificationTransactionType {
        /**
         * SerialName sends the variable as lowercase "sms" or "email" rather than the constant
         * name.
         */
        @SerialName("sms")
        SMS,

        @SerialName("email")
        EMAIL,
    }

    /**
     * Encoding this gives, for example, {"type":"email","value":true}; any new backed property
     * would also become a variable.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "SetNotificationsTransactionalCommand",
            "mutation setNotificationsTransactional(${'$'}type: NotificationTransactionType!, ${'$'}value: Boolean!) " +
                "{ setNotificationsTransactional(type: ${'$'}type, value: ${'$'}value) { saved } }",
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) },
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "setNotificationsTransactional",
            ParseStrategy.SerializerStrategy(SetNotificationTransactionalResult.serializer()),
        )
}
