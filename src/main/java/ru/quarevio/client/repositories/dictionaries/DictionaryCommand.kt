/*
 * Defines a serializable GraphQL command that fetches a dictionary's key-value forms. The command
 * object itself is encoded as the variables, so its property names query and region must match the
 * query's variable names. The reply's dictionary key is decoded into DictionaryResult.
 */
package ru.quarevio.client.repositories.dictionaries

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/** The words that a project's screens use, for a region. */
@Serializable
internal class DictionaryCommand(
    val query: String,
    val region: String?,
) : Command<DictionaryCommand.DictionaryResult> {

    /**
     * forms defaults to empty, so a reply that omits forms decodes to an empty result instead of
     * failing.
     */
    @Serializable
    class DictionaryResult(val forms: List<Form> = emptyList())

    @Serializable
    class Form(val key: String, val value: String)

    override val request: Request
        get() = Request.CustomUrlRequest(
            "DictionaryCommand",
            "query Dictionary(${'$'}query: String!, ${'$'}region: String) { dictionary(query: ${'$'}query, region: ${'$'}region) { forms { key value } } }",
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("dictionary", ParseStrategy.SerializerStrategy(DictionaryResult.serializer()))
}
