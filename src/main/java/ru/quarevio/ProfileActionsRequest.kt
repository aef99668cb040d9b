/*
 * Fetches the actions of several profiles in one order and returns them keyed by profile id. The
 * request property wraps the profile-actions query in a named custom-url request whose variables
 * are built when asked for. responseSpec reads the "profiles" key of the response data and decodes
 * it as a list of ActionsOfProfile. Each profile that has actions is then turned into a
 * ProfileAction.
 */
package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.queries.client.profile.ListingProfilesWarpQuery
import ru.quarevio.shared.queries.client.profile.ProfileActionsWarpQuery
import ru.quarevio.shared.queries.client.profile.ProfilesByIdsWarpQuery
import ru.quarevio.shared.queries.client.profile.PxfPageType

/** The actions of the profiles [profileIds] in the order [projectId], by profile id. */
class ProfileActionsRequest(
    val profileIds: List<String>,
    val projectId: String,
    val filters: ProfileActionsFilter,
) : Command<Map<String, ProfileAction>> {
    override val request: Request
        get() = Request.CustomUrlRequest(
            "ProfileActionsRequest",
            ProfileActionsWarpQuery.query,
            ElementProducer.SerializerProducer { _ ->
                val builder = RequestParamsBuilder()
                builder.putArray("ids") { profileIds.forEach { add(primitiveOf(it)) } }
                // projectId is sent as a number; a non-numeric id such as "abc" becomes null
                // through toIntOrNull instead of throwing.
                builder.putNumber("orderId", projectId.toIntOrNull())
                builder.putBoolean("isSeamless", true)
                builder.build()
            },
        )

    /**
     * Profiles whose actions node is null are dropped, so the map holds only ids that have
     * actions; if an id repeats, toMap keeps the last one.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "profiles",
            ParseStrategy.FunctionStrategy { json, element ->
                json.decodeFromJsonElement(ListSerializer(ActionsOfProfile.serializer()), element)
                    .mapNotNull { profile -> profile.actions?.let { profile.id to it.toAction() } }
                    .toMap()
            },
        )

    /**
     * One element of the profiles array: the server's _id and the optional actions node.
     */
    @Serializable
    class ActionsOfProfile(@kotlinx.serialization.SerialName("_id") val id: String, val actions: ActionsNode? = null)
}
