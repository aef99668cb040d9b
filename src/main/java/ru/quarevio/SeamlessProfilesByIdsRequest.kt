/*
 * Describes a profiles-by-ids query as a command: the request names the query and builds its
 * parameters through a serializer producer, and the response is checked by the shared profiles
 * spec. Both properties are getters, so each read makes a new object from the current field
 * values.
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

/** The profiles of [ids] as the listing of the order [orderId] in the city [geoCityId] shows them. */
class SeamlessProfilesByIdsRequest(
    val ids: List<String>,
    val geoCityId: String,
    val orderId: String,
    val miniImageHeight: Int,
) : Command<List<ru.quarevio.client.repositories.profiles.data.Profile>> {
    override val request: Request
        get() = Request.CustomUrlRequest(
            "SeamlessProfilesByIdsRequest",
            ProfilesByIdsWarpQuery.query,
            ElementProducer.SerializerProducer { _ ->
                val builder = RequestParamsBuilder()
                // Ids are added in list order; an empty list gives an empty array.
                builder.putArray("ids") { ids.forEach { add(primitiveOf(it)) } }
                builder.putNumber("miniImageHeight", miniImageHeight)
                // A non-numeric order id such as "abc" gives null here instead of a number.
                builder.putNumber("orderId", orderId.toIntOrNull())
                builder.putString("geoCityId", geoCityId)
                // Fixed to true for every request of this type.
                builder.putBoolean("isSeamless", true)
                builder.build()
            },
        )

    override val responseSpec: ResponseErrorStrategy
        get() = profilesSpec()
}
