package ru.quarevio.client.features.settings.domain.commands

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.TransactionalEndpoint
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
internal class SetNotificationsTransactionalCommand(
    val type: NotificationTransactionType,
    val value: Boolean,
) : Command<SetNotificationsTransactionalCommand.SetNotificationTransactionalResult> {

    @Serializable
    class SetNotificationTransactionalResult(val saved: Boolean)

    @Serializable
    enum class NotificationTransactionType {
        /**
         * Serial names fix the wire values to "sms" and "email", so the enum constants can be
         * renamed without changing the request.
         */
        @SerialName("sms")
        SMS,

        @SerialName("email")
        EMAIL,
    }

    override val request: Request
        get() = Request.Named(
            name = "SetNotificationsTransactionalCommand",
            operation = ApiMethod.of(TransactionalEndpoint),
            variables = RequestVariables.LazySerializedPayload { mappingService ->
                GraphQlQueryBuilder.buildVariables(
                    command = SetNotificationsTransactionalCommand::class.java,
                    variableName = mappingService.variableName,
                    mappingService = mappingService,
                    jsonSerializable = this,
                )
            },
        )

    /**
     * The result is parsed from the "setNotificationsTransactional" key of the response data.
     */
    override val response: ResponseSpec<SetNotificationTransactionalResult>
        get() = ResponseSpec.NamedResponse(
            dataKey = "setNotificationsTransactional",
            parser = ResponseParser.Deserializer(
                serializer = SetNotificationTransactionalResult.serializer()
            ),
        )
}
