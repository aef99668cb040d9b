package ru.quarevio.client.networking.commands.graphql

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueries
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
class GetProfiXReleaseTestCommand(val installAppVersion: String) : Command<GetProfiXReleaseTestCommand.RequestResult> {

    /**
     * oldKkId falls back to null when absent. caseId and isNewUser have no defaults, so
     * deserialization fails if either is missing.
     */
    @Serializable
    data class RequestResult(
        val caseId: Int,
        val isNewUser: Boolean,
        val oldKkId: Int? = null
    )

    /**
     * The payload is this command serialized by its generated serializer, so installAppVersion is
     * its only field.
     */
    override val request: Request
        get() = Request.Named(
            name = NAME,
            query = ApiMethod.OperationRegistryEntry.resolve(GraphQlQueries.releaseTest),
            serializedPayload = RequestVariables.LazySerializedPayload(serializer = serializer(this))
        )

    override val responseHandler: ResponseSpec<RequestResult>
        get() = ResponseSpec.NamedResponse(
            name = "profiXReleaseTest",
            parser = ResponseParser.ResponseDeserializer(RequestResult.serializer())
        )

    companion object {
        const val NAME = "GetProfiXReleaseTestCommand"
    }
}
