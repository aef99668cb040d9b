/*
 * Sends a GraphQL query with the installed app version and decodes the profiXReleaseTest object
 * into a RequestResult. The command itself is serialized as the variables, so its
 * installAppVersion property fills the query's variable of the same name.
 */
package ru.quarevio.client.networking.commands.graphql

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
class GetProfiXReleaseTestCommand(val installAppVersion: String) : Command<GetProfiXReleaseTestCommand.RequestResult> {

    /**
     * oldKkId may be absent from the reply and then stays null.
     */
    @Serializable
    data class RequestResult(
        val caseId: Int,
        val isNewUser: Boolean,
        val oldKkId: Int? = null
    )

    override val request: Request
        get() = Request.CustomUrlRequest(
            requestName = NAME,
            query = RELEASE_TEST,
            variablesSerializer = ElementProducer.SerializerProducer { it.encodeToJsonElement(serializer(), this) }
        )

    /**
     * Only the profiXReleaseTest key of the data is decoded.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "profiXReleaseTest",
            ParseStrategy.SerializerStrategy(RequestResult.serializer())
        )

    companion object {
        const val NAME = "GetProfiXReleaseTestCommand"
        // ${'$'} emits a literal dollar sign, since a bare $ would start a Kotlin string template.
        private const val RELEASE_TEST = "query profiXReleaseTest(${'$'}installAppVersion: String!) {\n" +
            "    profiXReleaseTest(installAppVersion: ${'$'}installAppVersion) { caseId isNewUser oldKkId }\n}"
    }
}
