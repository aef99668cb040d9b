/*
 * When invoked, builds a JSON body holding the request's experiment id and uid.
 */
package ru.quarevio.client.repositories.abtests.remote

import org.json.JSONObject

class AbTestRequestBuilder constructor(
    private val request: AbTestRequest,
) : () -> String {

    override fun invoke(): String {
        return JSONObject().apply {
            put("experimentId", request.experiment.experimentId)
            put("uid", request.uid)
        }.toString()
    }
}
