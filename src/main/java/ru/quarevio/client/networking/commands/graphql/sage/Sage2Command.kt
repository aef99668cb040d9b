/*
 * Builds one GraphQL request that runs the sage2 search twice for the same term, once for services
 * and once for profiles, and also runs a submit validation of that term. The whole reply is parsed
 * into SageSearchServerResult. The command itself is serialized as the query variables.
 */
package ru.quarevio.client.networking.commands.graphql.sage

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.client.networking.commands.graphql.sage.data.SageMode
import ru.quarevio.client.networking.commands.graphql.sage.data.SageSearchServerResult
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.Request

@Serializable
internal class Sage2Command(
    val query: String,
    val mode: SageMode,
    val size: Int = 20,
    val city: String?,
    val project: String? = null,
    val profile: String? = null
) : Command<SageSearchServerResult> {
    /**
     * Variables come from encoding this command, so each property fills the same-named query
     * variable. The x-gate-force-anon header is set to true.
     */
    override val request: Request get() = Request.CustomUrlRequest(
        "Sage2Command",
        SAGE2,
        ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) },
        HeadersSettings.ClientHeaders { put("x-gate-force-anon", "true") }
    )
    /**
     * No data key is given, because the reply has three aliased roots: services, profiles and
     * validate.
     */
    override val responseSpec: ResponseErrorStrategy get() = ResponseErrorStrategy.DataKeyErrorStrategy(
        null,
        ParseStrategy.SerializerStrategy(SageSearchServerResult.serializer())
    )

    /**
     * Lets positional calls skip size and pass 20, the same as the primary default.
     */
    constructor(query: String, mode: SageMode, city: String?, project: String?, profile: String?) : this(
        query, mode, 20, city, project, profile
    )

    /**
     * Inside the raw string, ${'$'} yields a literal $ for GraphQL variables. The two sage2
     * aliases differ only in kind.
     */
    private companion object {
        /** Service and profile hits for the term, and whether an order may be made for it. */
        val SAGE2 = """
            query SAGE2(${'$'}query: String!, ${'$'}mode: SageMode!, ${'$'}size: Int!, ${'$'}city: String, ${'$'}project: String, ${'$'}profile: String) {
                services: sage2(query: ${'$'}query, mode: ${'$'}mode, size: ${'$'}size, kind: "service", city: ${'$'}city, project: ${'$'}project, profile: ${'$'}profile) {
                    hits { text highlighted entities { id kind project } }
                    tags { text ahead }
                }
                profiles: sage2(query: ${'$'}query, mode: ${'$'}mode, size: ${'$'}size, kind: "profile", city: ${'$'}city, project: ${'$'}project, profile: ${'$'}profile) {
                    hits { text highlighted entities { id kind project } }
                    tags { text ahead }
                }
                validate: sageSubmitValidation(term: ${'$'}query) { success errors errorCode }
            }
        """.trimIndent()
    }
}
