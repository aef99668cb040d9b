/*
 * Reads getAbParticipant.caseId from the response JSON and returns a new factory-made test for the
 * request's experiment with that case id set as its result.
 */
package ru.quarevio.client.repositories.abtests.remote

import org.json.JSONObject
import ru.quarevio.AbTestFactory
import ru.quarevio.client.repositories.abtests.tests.AbTest

class AbTestResponseHandler constructor(
    private val request: AbTestRequest,
) : (String) -> AbTest? {

    override fun invoke(response: String): AbTest? {
        val caseId = JSONObject(response).getJSONObject("getAbParticipant")
            .getString("caseId")
        return AbTestFactory.create(request.experiment)
            .apply { setResult(caseId) }
    }
}
