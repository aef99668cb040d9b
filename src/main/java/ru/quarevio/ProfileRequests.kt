/*
 * Holds the shared parts of commands that fetch profiles by their ids. byIdsRequest builds the
 * request, serialising the ids and the image height into the query's params. profilesSpec reads
 * the reply's "profiles" key as a list of ProfileNode and maps each one to a Profile.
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

internal fun byIdsRequest(name: String, ids: List<String>, miniImageHeight: Int) = Request.CustomUrlRequest(
    name,
    ProfilesByIdsWarpQuery.query,
    ElementProducer.SerializerProducer { json ->
        json.encodeToJsonElement(ProfilesByIdsWarpQuery.Params.serializer(), ProfilesByIdsWarpQuery.Params(ids, miniImageHeight))
    },
)

/**
 * An element that is not a list of profile objects makes decoding throw, while an empty list gives
 * an empty result.
 */
internal fun profilesSpec() = ResponseErrorStrategy.DataKeyErrorStrategy(
    "profiles",
    ParseStrategy.FunctionStrategy { json, element ->
        json.decodeFromJsonElement(ListSerializer(ProfileNode.serializer()), element).map { it.toProfile() }
    },
)
