/*
 * Fetches one specialist's profile as a network command. The request getter packs the
 * constructor's values into the profile query's parameters. The response getter takes the
 * "profile" object inside the reply's "pxf" key, decodes it as a ProfileNode and maps it to a
 * Profile.
 */
package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.JsonObject
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.queries.client.profile.ProfileWarpQuery
import ru.quarevio.shared.queries.client.profile.PxfPageType

/** The specialist [profileId] as the city [geoCityId] sees them, in the order [orderId] if any, with images [imageHeight] pixels high. */
class ProfileLoadCommand(
    private val profileId: String,
    private val geoCityId: String,
    private val orderId: String?,
    private val imageHeight: Int,
) : Command<Profile> {
    override val request: Request
        get() = Request.CustomUrlRequest(
            "ProfileLoadCommand",
            ProfileWarpQuery.query,
            ElementProducer.SerializerProducer { _ ->
                val builder = RequestParamsBuilder()
                builder.putString("profileId", profileId)
                // The page type follows whether an order id is given: "77" gives ORDER_CREATED and
                // null gives OTHER. A non-numeric id still picks ORDER_CREATED, while the next
                // line sends a null number for it.
                builder.putString("pageType", (if (orderId != null) PxfPageType.ORDER_CREATED else PxfPageType.OTHER).getApiValue())
                builder.putNumber("orderId", orderId?.toIntOrNull())
                builder.putString("geoCityId", geoCityId)
                // imageHeight goes out as the preview image height.
                builder.putNumber("miniImageHeight", imageHeight)
                builder.build()
            },
        )

    /**
     * The cast throws ClassCastException if "pxf" is not a JSON object. getValue throws
     * NoSuchElementException if that object has no "profile" key.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "pxf",
            ParseStrategy.FunctionStrategy { json, element ->
                json.decodeFromJsonElement(ProfileNode.serializer(), (element as JsonObject).getValue("profile")).toProfile()
            },
        )
}
