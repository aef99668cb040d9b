/*
 * Builds a GraphQL command that asks which case of one A/B experiment one participant is in. The
 * request's variables come from AbTestRequestBuilder as JSON text. The reply's data goes back to
 * text and is handed to AbTestResponseHandler, which yields the AbTest.
 */
package ru.quarevio.client.repositories.abtests.remote

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.Json
import ru.quarevio.Command
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.abtests.tests.AbTest
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * Asks which case of [experiment] the participant [uid] is in.
 */
class AbTestRequest(
    val uid: String,
    val experiment: AbTestExperiment = AbTestExperiment.Values.MACHINERY_AB_TEST,
) : Command<AbTest> {
    /**
     * The builder returns JSON text, which parseToJsonElement turns into the element that the
     * request sends. Text that is not valid JSON throws here.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "AbTestRequest",
            QUERY,
            ElementProducer.SerializerProducer { Json.parseToJsonElement(AbTestRequestBuilder(this).invoke()) },
        )

    /**
     * The handler receives the parsed reply element turned back into text.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            null,
            ParseStrategy.FunctionStrategy { _, data -> AbTestResponseHandler(this).invoke(data.toString()) },
        )

    private companion object {
        const val QUERY = "query getAbParticipant(\$experimentId: String!, \$uid: String!) {\n" +
            "    getAbParticipant(experimentId: \$experimentId, uid: \$uid) { caseId }\n}"
    }
}
