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

/** The answer of a request run through a [CallbackClient]: its data, or the error. */
interface Callback {
    fun onError(e: Throwable)
    fun onSuccess(result: Any?)
}

/** A request in flight; unsubscribing drops its answer. */
fun interface Subscription {
    fun unsubscribe()
}

/** Runs commands and answers through callbacks. */
interface CallbackClient {
    fun execute(command: Command<*>, callback: Callback): Subscription
}

/** A [CallbackClient] over the network engine; data missing from a reply is an error. */
class CommandCallbackClient(
    private val executor: CommandExecutor,
    private val scope: CoroutineScope = AppScope,
) : CallbackClient {
    override fun execute(command: Command<*>, callback: Callback): Subscription {
        val job: Job = scope.launch {
            val response = try {
                executor.execute(command)
            } catch (e: Exception) {
                callback.onError(e)
                return@launch
            }
            val data = response.data
            if (data == null) {
                callback.onError(IllegalStateException("No data in ${command.request.requestName}: ${response.errors}"))
            } else {
                callback.onSuccess(data)
            }
        }
        return Subscription { job.cancel() }
    }
}

/**
 * A page of the listing of [pageType] in the city [projectId]: page [attemptId] in [sortParams]'s
 * order, with images [limit] pixels high; the order's fields narrow it.
 */
class ProfileListingRequest(
    val pageType: PxfPageType,
    val projectId: String?,
    val orderId: String?,
    val serviceId: Int?,
    val citiesKey: String?,
    val location: String?,
    val attemptId: Int,
    val sortParams: ListingSort,
    val limit: Int,
) : Command<ProfileCountResult> {
    override val request: Request
        get() = Request.CustomUrlRequest(
            "ProfileListingRequest",
            ListingProfilesWarpQuery.query,
            ElementProducer.SerializerProducer { _ ->
                val builder = RequestParamsBuilder()
                builder.putString("pageType", pageType.getApiValue())
                builder.putString("geoCityId", projectId.orEmpty())
                builder.putNumber("orderId", orderId?.toIntOrNull())
                builder.putObject("wizardInput") { putNumber("pserviceId", serviceId) }
                builder.putBoolean("isSeamless", orderId != null)
                builder.putNumber("miniImageHeight", limit)
                builder.putNumber("page", attemptId)
                builder.putString("sort", sortParams.value)
                builder.build()
            },
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "pxf",
            ParseStrategy.FunctionStrategy { json, element -> json.decodeFromJsonElement(ListingNode.serializer(), element).toResult() },
        )
}

/** The profiles of [ids], with images [miniImageHeight] pixels high. */
class ProfilesByIdsRequest(val ids: List<String>, val miniImageHeight: Int) : Command<List<ru.quarevio.client.repositories.profiles.data.Profile>> {
    override val request: Request
        get() = byIdsRequest("ProfilesByIdsRequest", ids, miniImageHeight)

    override val responseSpec: ResponseErrorStrategy
        get() = profilesSpec()
}

/** The profiles of [ids] as the listing of the order [orderId] in the city [geoCityId] shows them. */
class SeamlessProfilesByIdsRequest(
    val ids: List<String>,
    val geoCityId: String,
    val orderId: String,
    val miniImageHeight: Int,
) : Command<List<ru.quarevio.client.repositories.profiles.data.Profile>> {
    override val request: Request
        get() = byIdsRequest("SeamlessProfilesByIdsRequest", ids, miniImageHeight)

    override val responseSpec: ResponseErrorStrategy
        get() = profilesSpec()
}

private fun byIdsRequest(name: String, ids: List<String>, miniImageHeight: Int) = Request.CustomUrlRequest(
    name,
    ProfilesByIdsWarpQuery.query,
    ElementProducer.SerializerProducer { json ->
        json.encodeToJsonElement(ProfilesByIdsWarpQuery.Params.serializer(), ProfilesByIdsWarpQuery.Params(ids, miniImageHeight))
    },
)

private fun profilesSpec() = ResponseErrorStrategy.DataKeyErrorStrategy(
    "profiles",
    ParseStrategy.FunctionStrategy { json, element ->
        json.decodeFromJsonElement(ListSerializer(ProfileNode.serializer()), element).map { it.toProfile() }
    },
)

/** Whose actions to show: the client, the session or the wizard session. */
class ProfileActionsFilter(val clientId: String?, val sessionId: String?, val wizardSessionId: String?)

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
                builder.putNumber("orderId", projectId.toIntOrNull())
                builder.putBoolean("isSeamless", true)
                builder.build()
            },
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "profiles",
            ParseStrategy.FunctionStrategy { json, element ->
                json.decodeFromJsonElement(ListSerializer(ActionsOfProfile.serializer()), element)
                    .mapNotNull { profile -> profile.actions?.let { profile.id to it.toAction() } }
                    .toMap()
            },
        )

    @Serializable
    class ActionsOfProfile(@kotlinx.serialization.SerialName("_id") val id: String, val actions: ActionsNode? = null)
}
