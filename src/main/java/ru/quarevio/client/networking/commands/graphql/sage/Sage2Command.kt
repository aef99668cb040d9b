package ru.quarevio.client.networking.commands.graphql.sage

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.Operations
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser.ResponseDeserializer
import ru.quarevio.client.networking.commands.graphql.sage.data.SageMode
import ru.quarevio.client.networking.commands.graphql.sage.data.SageSearchServerResult
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.request.RequestOptions
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
class Sage2Command(
    val query: String,
    val mode: SageMode,
    val size: Int = 20,
    val city: String?,
    val project: String? = null,
    val profile: String? = null
) : Command<SageSearchServerResult> {
    /**
     * Every search sends x-gate-force-anon as "true", set through the credential-headers hook of
     * the request options.
     */
    override fun getRequest(): Request = Request.Named(
        requestName = "Sage2Command",
        operation = ApiMethod.forOperation(Operations.SAGE2),
        variables = RequestVariables.LazySerializedPayload { ctx ->
            GraphQlQueryBuilder.build(Sage2Command::class.java, ctx.operationName, ctx, this)
        },
        options = RequestOptions.CredentialHeaders(
            headers = { it.headers["x-gate-force-anon"] = "true" }
        )
    )
    override fun getResponseType() = ResponseSpec.NamedResponse(
        responseName = null,
        deserializer = ResponseDeserializer(SageSearchServerResult.serializer())
    )

    /**
     * This overload leaves out size and always passes 20, matching the primary constructor's
     * default. Keep the two values in step when changing either one.
     */
    constructor(query: String, mode: SageMode, city: String?, project: String?, profile: String?) : this(
        query, mode, 20, city, project, profile
    )
}
