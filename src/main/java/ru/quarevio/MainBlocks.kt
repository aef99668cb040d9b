package ru.quarevio

import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.objects.NotificationType
import ru.quarevio.client.objects.mainblocks.CachedMainBlocks
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** One block of the main screen, as the server sends it; [T] is the kind of its entries. */
sealed class MainBlock<out T> {
    class ProfileBlock(val title: String?, val items: List<SubBlock>) : MainBlock<SubBlock>()
    class RubricatorBlock(val title: String?, val items: List<ProjectItem>) : MainBlock<ProjectItem>()
    class NotificationItem(
        val title: String?,
        val events: List<CacheEvent>,
        val showNotificationsSettingsPopup: Boolean,
    ) : MainBlock<CacheEvent>()
    class RecommendationItem(val title: String?, val items: List<Recommendation>) : MainBlock<Recommendation>()
    class ContactsBlock(val title: String?, val orders: List<Order>, val hasHistory: Boolean) : MainBlock<Order>()
    class FriendsRecommendationsBlock(
        val title: String?,
        val items: List<FriendRecommendation>,
        val isLoading: Boolean = false,
    ) : MainBlock<FriendRecommendation>()
    class MainBlockEntry(val title: String?, val items: List<PresetRecommendation>) : MainBlock<PresetRecommendation>()
    class BalanceBlock(val isVisible: Boolean) : MainBlock<Nothing>()
}

/** The blocks in the server's order, and each block's update strategy. */
class MainBlocksResult(val blocks: List<MainBlock<*>>, val cache: CachedMainBlocks)

/** An unfinished order-wizard session shown on the main screen. */
class SubBlock(
    val title: String,
    val canHide: Boolean,
    val answers: List<String>,
    val answerCode: String,
    val recommendationServiceId: Int,
)

/** A rubricator entry: a category (with its count and icon) or a service link. */
class ProjectItem(
    val name: String,
    val projectId: String,
    val count: Int = 0,
    val icon: String? = null,
    val service: PServiceInfo? = null,
)

/** A notification of the main screen's block. */
sealed class CacheEvent {
    /** The prompt to give contacts access; [isDismissed] once the user closed it. */
    class ContactsRequest(val isDismissed: Boolean) : CacheEvent()

    /** The banner that leads the notifications. */
    object TopBanner : CacheEvent()

    class ReviewOptionState(val notificationShown: Boolean) : CacheEvent()
    class Deleted(
        val id: String?,
        val type: NotificationType,
        val title: String?,
        val text: String?,
        val icon: String?,
        val link: String?,
        val isClosable: Boolean,
        val isBlocking: Boolean,
    ) : CacheEvent()
}

/** A recommendation card: a service to order, or a deep link. */
sealed class Recommendation

class ServiceRecommendation(
    val code: String,
    val imageURL: String?,
    val headline: String,
    val details: String?,
    val pServiceInfo: PServiceInfo,
    val orderersCount: Int,
) : Recommendation()

class DeeplinkRecommendation(
    val deeplinkURL: String,
    val imageURL: String?,
    val headline: String,
    val details: String?,
    val buttonTitle: String,
) : Recommendation()

/** A specialist a friend recommended. */
class FriendRecommendation(
    val providerId: String,
    val providerName: String,
    val providerGender: Gender,
    val providerRating: String?,
    val providerReviewsCount: Int,
    val providerAvatar: String?,
    val categoryName: String,
    val categoryId: Int,
    val projectId: String?,
    val profiMark: String,
)

/** A recommended preset offer. */
class PresetRecommendation(
    val title: String,
    val details: String,
    val imageURL: String,
    val presetId: Long,
    val buttons: List<PresetRecommendationFooterAction>,
)
