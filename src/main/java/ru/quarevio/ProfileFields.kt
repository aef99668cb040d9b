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
        append("files(miniImageHeight: \$miniImageHeight) { totalCount pageInfo { hasNextPage endCursor } edges { node { url title maxUrl lowUrl } } } ")
        append("albums { totalCount edges { node { _id name description preview filesCount } } }")
        if (withActions) append(" ").append(actions)
    }
}

/** The profile page's fields: the listing ones, with the actions when asked. */
object ProfilePXF {
    val commonQuery = ProfileFields.actions

    fun getQuery(withActions: Boolean): String = ProfileFields.fields(withActions)
}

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

@Serializable
class OnlineStatusNode(val name: String, val text: String? = null)

@Serializable
class GeoNode(val city: String? = null, val places: List<String> = emptyList())

@Serializable
class BadgeNode(val type: String, val text: String, val description: String? = null)

@Serializable
class PriceNode(val name: String, val price: String? = null)

@Serializable
class PageInfoNode(val hasNextPage: Boolean, val endCursor: String? = null)

@Serializable
class FileNode(val url: String, val title: String? = null, val maxUrl: String? = null, val lowUrl: String? = null)

@Serializable
class FileEdge(val node: FileNode)

@Serializable
class FilesNode(val totalCount: Int = 0, val pageInfo: PageInfoNode? = null, val edges: List<FileEdge> = emptyList())

@Serializable
class AlbumNode(@SerialName("_id") val id: Long, val name: String = "", val description: String = "", val preview: String? = null, val filesCount: Int = 0)

@Serializable
class AlbumEdge(val node: AlbumNode)

@Serializable
class AlbumsNode(val totalCount: Int = 0, val edges: List<AlbumEdge> = emptyList())

@Serializable
class ActionStepNode(val label: String? = null, val type: String)

@Serializable
class ActionsNode(val status: String? = null, val title: String? = null, val chatId: String? = null, val steps: List<ActionStepNode> = emptyList()) {
    fun toAction() = ProfileAction(
        ActionsIconType.values().firstOrNull { ActionsIconType.getApiValue(it) == status } ?: ActionsIconType.NONE,
        title,
        chatId,
        steps.map { ActionBehaviour(it.label, ActionBehaviour.ActionBehaviourType.valueOf(it.type)) },
    )
}

@Serializable
class ProfileEdge(val node: ProfileNode)

@Serializable
class ProfilesConnection(val totalCount: Int = 0, val edges: List<ProfileEdge> = emptyList())

@Serializable
class SortNode(val label: String, val value: String)

/** The listing part of a `pxf` reply. */
@Serializable
class ListingNode(val profiles: ProfilesConnection = ProfilesConnection(), val availableSorts: List<SortNode> = emptyList()) {
    fun toResult() = ProfileCountResult(
        profiles.edges.map { it.node.toProfile() },
        profiles.totalCount,
        availableSorts.map { ListingSort(it.label, it.value) },
    )
}
