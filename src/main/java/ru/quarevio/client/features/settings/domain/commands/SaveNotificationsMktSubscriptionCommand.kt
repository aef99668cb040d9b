/*
 * Saves one marketing-notification subscription flag by sending a GraphQL mutation whose variables
 * hold a single-element subscriptions array. The response spec names the mutation's field and
 * decodes its saved flag into SetNotificationsMktResult. Both request and responseSpec are
 * getters, so each access builds a fresh request or spec from the two constructor values.
 */
package ru.quarevio.client.features.settings.domain.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

internal class SaveNotificationsMktSubscriptionCommand(
    private val subscriptionId: Long,
    private val subscribed: Boolean,
) : Command<SaveNotificationsMktSubscriptionCommand.SetNotificationsMktResult> {

    @Serializable
    class SetNotificationsMktResult(val saved: Boolean)

    override val request: Request
        get() =
            Request.CustomUrlRequest(
                "SaveNotificationsMktSubscriptionCommand",
                "mutation setNotificationsMktSubscriptions(${'$'}subscriptions: [MktSubscriptionInput!]!) " +
                    "{ setNotificationsMktSubscriptions(subscriptions: ${'$'}subscriptions) { saved } }",
                ElementProducer.SerializerProducer { json -> json.parseToJsonElement(
                    JSONObject().apply {

                        // Each entry pairs the id with the new state; for example, id 7 and
                        // subscribed false give {"id":7,"subscribed":false}.
                        val subscriptionObject = JSONObject()
                        subscriptionObject.put("id", subscriptionId)
                        subscriptionObject.put("subscribed", subscribed)

                        // The mutation takes a non-null list, so even a single change is wrapped
                        // in an array, giving {"subscriptions":[{...}]}.
                        val subscriptions = JSONArray()
                        subscriptions.put(subscriptionObject)

                        put("subscriptions", subscriptions)
                    }
                        .toString()
                ) },
            )

    /**
     * The key repeats the field name selected in the mutation text above, so renaming one means
     * renaming the other.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "setNotificationsMktSubscriptions",
            ParseStrategy.SerializerStrategy(SetNotificationsMktResult.serializer()),
        )
}
