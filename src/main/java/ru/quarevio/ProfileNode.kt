/*
 * Decodes a profile from the backend's JSON and maps it into the app's Profile. Every field except
 * the id has a default, so a reply that lacks any other key still decodes. toProfile then fills
 * whatever the JSON has no source for with empty lists, nulls or zeros.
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

/**
 * The JSON key "_id" becomes id. The id has no default, so a reply without it fails to decode.
 */
@Serializable
class ProfileNode(
    @SerialName("_id") val id: String,
    val fullName: String = "",
    val shortName: String = "",
    val model: String? = null,
    val gender: String? = null,
    val projectId: String? = null,
    val phone: String? = null,
    val rank: Float = 0f,
    val averageReviewsRank: String? = null,
    val reviewsCount: Int = 0,
    val avatar: String? = null,
    val promoText: String? = null,
    val isBanned: Boolean = false,
    val onlineStatus: OnlineStatusNode? = null,
    val geo: GeoNode? = null,
    val badges: List<BadgeNode> = emptyList(),
    val prices: List<PriceNode> = emptyList(),
    val pricesTotalCount: Int = 0,
    val files: FilesNode? = null,
    val albums: AlbumsNode? = null,
    val actions: ActionsNode? = null,
) {
    /**
     * model is ORGANIZATION only for the exact value "provider.organization"; any other value, or
     * null, gives SPECIALIST. A badge whose type matches no BadgeType becomes UNKNOWN. hasTeam is
     * true when any badge carries the team type. Assembled info, discount, documents, services,
     * workplaces, trust badges and hints are always empty or null.
     */
    fun toProfile() = Profile(
        id = id,
        fullName = fullName,
        shortName = shortName,
        model = if (model == "provider.organization") Profile.Model.ORGANIZATION else Profile.Model.SPECIALIST,
        projectId = projectId,
        phone = phone,
        gender = Gender.fromApiValue(gender),
        assembledInfo = ProfileAssembledInfo(emptyList()),
        geoInfo = ProfileGeoInfo(geo?.city, geo?.places.orEmpty()),
        rank = rank,
        reviewCount = reviewsCount,
        avatarLink = avatar,
        discount = null,
        promoText = promoText,
        badges = badges.map { badge ->
            Profile.Badge(Profile.BadgeType.values().firstOrNull { it.apiValue == badge.type } ?: Profile.BadgeType.UNKNOWN, badge.text, badge.description)
        },
        files = files?.edges?.map { edge ->
            ImageLink(edge.node.url).apply {
                title = edge.node.title
                // maxUrl is overwritten only when the node has one, so a null keeps ImageLink's
                // own value. title and lowUrl are copied as they are, null included.
                edge.node.maxUrl?.let { maxUrl = it }
                lowUrl = edge.node.lowUrl
            }
        },
        filesTotalCount = files?.totalCount ?: 0,
        filesPageInfo = files?.pageInfo?.let { PageSize(it.hasNextPage, it.endCursor) },
        documents = null,
        documentsTotalCount = 0,
        totalPriceCount = pricesTotalCount,
        prices = prices.map { ProfilePrice(it.name, it.price) },
        pServicesList = emptyList(),
        workplaces = emptyList(),
        hasTeam = badges.any { it.type == Profile.BadgeType.HAS_TEAM.apiValue },
        actionsProfile = actions?.toAction(),
        onlineStatus = onlineStatus?.let { ProfileAuthor(it.name, it.text) },
        averageReviewsRank = averageReviewsRank,
        trustBadges = emptyList(),
        suitabilityHints = emptyList(),
        albums = albums?.edges?.map { GalleryImage(it.node.id, it.node.name, it.node.description, it.node.preview, it.node.filesCount) }.orEmpty(),
        albumsTotalCount = albums?.totalCount ?: 0,
        isBanned = isBanned,
    )
}
