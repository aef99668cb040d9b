/*
 * Models the main screen's blocks as a closed set of cases, so code that takes a MainBlock<*> can
 * branch over them exhaustively with when. Each case carries a title that may be null and a typed
 * list of entries. Because T is declared out, a block can be used where a MainBlock of a supertype
 * of its entries is expected.
 */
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
    /**
     * Nothing as the entry type means this block has no entries; it only says whether the balance
     * shows.
     */
    class BalanceBlock(val isVisible: Boolean) : MainBlock<Nothing>()
}
