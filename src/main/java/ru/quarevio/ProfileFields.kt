/*
 * Builds the query selection for a profile as one string: a fixed set of profile fields,
 * optionally followed by the actions selection.
 */
package ru.quarevio

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.client.repositories.profiles.data.ProfileAssembledInfo
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionsIconType

/** The profile fields that the listing and profile queries ask for. */
object ProfileFields {
    val actions = "actions { status title chatId steps { label type } }"

    fun fields(withActions: Boolean): String = buildString {
        append("_id fullName shortName model gender projectId rank averageReviewsRank reviewsCount avatar promoText isBanned ")
        append("onlineStatus { name text } geo { city places } badges { type text description } ")
        append("prices { name price } pricesTotalCount ")
        // The files field uses the $miniImageHeight variable, so any query that embeds this
        // selection must declare and pass it.
        append("files(miniImageHeight: \$miniImageHeight) { totalCount pageInfo { hasNextPage endCursor } edges { node { url title maxUrl lowUrl } } } ")
        append("albums { totalCount edges { node { _id name description preview filesCount } } }")
        // The base text ends with the albums block and no trailing space, so a space goes in
        // before the actions selection.
        if (withActions) append(" ").append(actions)
    }
}
