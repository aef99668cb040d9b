package ru.quarevio.client.features.settings.domain.commands

import kotlinx.serialization.Serializable
import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.SubscriptionsEndpoint
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

internal class SaveNotificationsMktSubscriptionCommand(
    private val subscriptionId: Long,
    private val subscribed: Boolean,
) : Command<SaveNotificationsMktSubscriptionCommand.SetNotificationsMktResult> {

    @Serializable
    class SetNotificationsMktResult(val saved: Boolean)

    override val request: Request
        get() =
            Request.Named(
                name = "SaveNotificationsMktSubscriptionCommand",
                operation = ApiMethod.of(SubscriptionsEndpoint),
                variables = RequestVariables.Provided {
                    // Sends a one-element list: subscriptionId 42, subscribed false gives
                    // {"subscriptions":[{"id":42,"subscribed":false}]}. The endpoint takes a list,
                    // but this command only ever changes one subscription.
                    JSONObject().apply {

                        val subscriptionObject = JSONObject()
                        subscriptionObject.put("id", subscriptionId)
                        subscriptionObject.put("subscribed", subscribed)

                        val subscriptions = JSONArray()
                        subscriptions.put(subscriptionObject)

                        put("subscriptions", subscriptions)
                    }
                        .toString()
                },
            )

    /**
     * The saved flag is read from the "setNotificationsMktSubscriptions" object of the response,
     * so that key must match the operation's result field.
     */
    override val response: ResponseSpec<SetNotificationsMktResult>
        get() = ResponseSpec.NamedResponse(
            dataKey = "setNotificationsMktSubscriptions",
            parser = ResponseParser.Deserializer(
                serializer = SetNotificationsMktResult.serializer(),
            ),
        )
}
