/*
 * Builds a one-off city command that asks for the service by id and maps the first service in the
 * reply to a PServiceInfo, then runs it on the legacy client. Success calls onSuccess then
 * onComplete; failure calls only onError.
 */
package ru.quarevio

import org.json.JSONObject
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.repositories.city.remote.commands.JsonTextCityCommand
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.shared.queries.client.GetServicesByIdsWarpQuery

/** Loads a service's short info by its id (a deep link's service) for the order it starts. */
class ServiceLoader(private val session: SessionProvider, private val client: LegacyNetworkClient) {

    fun load(serviceId: Int, callback: LoadCallback) {
        val command = object : JsonTextCityCommand<PServiceInfo>("getPServiceById", GetServicesByIdsWarpQuery.query) {
            // The id goes as a one-element array; the user id comes from the session and may be
            // null.
            override fun variables() = JSONObject().put("pServiceIds", org.json.JSONArray().put(serviceId))
                .put("userId", session.profileId()).toString()

            override fun parse(data: String): PServiceInfo {
                // Only the first service is read; an empty array, or an _id that is not an
                // integer, throws here.
                val service = JSONObject(data).getJSONArray("services").getJSONObject(0)
                // The project id is null when the reply has no project object.
                return PServiceInfo(
                    service.getString("_id").toInt(),
                    service.getString("name"),
                    hasWizard = service.optBoolean("hasWizard"),
                    projectId = service.optJSONObject("project")?.optString("_id"),
                )
            }
        }
        client.executeValidated(command, { callback.onSuccess(it); callback.onComplete() }, { callback.onError(it) })
    }
}
