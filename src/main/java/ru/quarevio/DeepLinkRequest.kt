package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/** Asks the backend for the app link behind a tracked web link or a short link's key; empty when it knows none. */
@Serializable
class DeepLinkRequest(val url: String, val sessionToken: String?) : Command<String> {

    override val request: Request
        get() = Request.CustomUrlRequest(
            "DeepLinkRequest",
            "query resolveDeepLink(${'$'}url: String!, ${'$'}sessionToken: String) { resolveDeepLink(url: ${'$'}url, sessionToken: ${'$'}sessionToken) }",
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) },
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("resolveDeepLink", ParseStrategy.SerializerStrategy(String.serializer()))
}
