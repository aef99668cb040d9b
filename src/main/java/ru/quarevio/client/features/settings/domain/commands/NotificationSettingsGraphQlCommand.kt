/*
 * Describes the single request that fetches the current user's notification settings, and how its
 * response is parsed. The request getter builds a GraphQL query on me that branches on the user
 * type. ClientUser gets contact details plus transactional, marketing and SMS time settings, while
 * SessionUser gets marketing subscriptions only. The command serializes itself as the request
 * variables, and responseSpec passes the response data as text to
 * NotificationSettingsResponseHandler.
 */
package ru.quarevio.client.features.settings.domain.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.NotificationSettings
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * Marked serializable so the request can encode this instance; because it has no properties, it
 * encodes to an empty JSON object.
 */
@Serializable
internal class NotificationSettingsGraphQlCommand : Command<NotificationSettings> {

    /**
     * This is a getter, so the query string and the request are rebuilt on every access.
     */
    override val request: Request get() {
        val query = "#prfrtkn:kmp:c450763071ffb4c1e3d1ea6a2dbd8f2d9b7e755a:9f1dcc20b59cca53d3448ea46c084e188ab437a0\n" +
            "query clientNotifications {\n" +
            "   me {\n" +
            "       __typename\n" +
            "       ... on ClientUser {\n" +
            "           client {\n" +
            "               name\n" +
            "               email\n" +
            "               isEmailConfirmed\n" +
            "               notifications {\n" +
            "                    \n" +
            "transactional {\n" +
            "    chat {\n" +
            "        allowed_type {\n" +
            "            email\n" +
            "            sms\n" +
            "        }\n" +
            "    }\n" +
            "    order {\n" +
            "        allowed_type {\n" +
            "            email\n" +
            "            sms\n" +
            "        }\n" +
            "    }\n" +
            "}\n" +
            "\n" +
            "                    \n" +
            "marketing {\n" +
            "    subscriptions {\n" +
            "        items {\n" +
            "            id\n" +
            "            name\n" +
            "            subscribed\n" +
            "            description\n" +
            "        }\n" +
            "    }\n" +
            "}\n" +
            "\n" +
            "                    \n" +
            "times {\n" +
            "    sms {\n" +
            "        from\n" +
            "        to\n" +
            "        delay\n" +
            "    }\n" +
            "}\n" +
            "\n" +
            "               }\n" +
            "           }\n" +
            "       }\n" +
            "       ... on SessionUser {\n" +
            "           notifications {\n" +
            "                \n" +
            "marketing {\n" +
            "    subscriptions {\n" +
            "        items {\n" +
            "            id\n" +
            "            name\n" +
            "            subscribed\n" +
            "            description\n" +
            "        }\n" +
            "    }\n" +
            "}\n" +
            "\n" +
            "           }\n" +
            "       }\n" +
            "   }\n" +
            "}"

        // The third argument produces the variables from whatever Json instance the request layer
        // passes in.
        return Request.CustomUrlRequest(
            "GetNotificationsWarpQuery",
            query,
            ElementProducer.SerializerProducer { json ->
                json.encodeToJsonElement(serializer(), this@NotificationSettingsGraphQlCommand)
            },
        )
    }

    /**
     * The parse function ignores its first argument and gives the handler data.toString(). The
     * handler then reads a top-level me key, so data must be the object that holds the query's
     * root field.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(null, ParseStrategy.FunctionStrategy { _, data -> NotificationSettingsResponseHandler(data.toString()) })
}
