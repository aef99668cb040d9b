/*
 * Lists the events that the main screen's view, list rows and dialogs report to its presenter,
 * from lifecycle and search through orders, recommendations, feedback and contacts. The interface
 * also serves as the app bar's collapse callback, so an implementing presenter receives collapse
 * changes without registering for them separately.
 */
package ru.quarevio

import ru.quarevio.client.core.view.collapselistener.AppBarOffsetChangedListener
import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** What the main screen's view and list tell its presenter. */
internal interface MainPresenterContract : Presenter, AppBarOffsetChangedListener.CollapseCallback {
    fun onScreenShown()
    fun onErrorRetryClicked()
    fun onSwipeRefresh()
    fun onListScrolled(position: Int)
    fun onSearchLineInitRequested()
    fun onSearchLineClicked(query: String?)
    fun onToolbarCollapseStateChanged(collapsed: Boolean)
    fun onToolbarCollapsedModeRequested()
    fun onMenuClicked()
    fun onAvatarClicked()
    fun onSearchQuerySubmitted(query: String)
    fun onBottomSearchClicked()
    fun onLikeClicked()
    fun onLikeAndReviewClicked()
    fun onLikeNoReviewClicked()
    fun onServiceFeedbackDismissed()
    fun onDislikeClicked()
    fun onDislikeNoSupportClicked()
    fun onDislikeAndGotoSupportClicked()
    fun onAccessContactsClicked()
    fun onContactsDeclined()
    fun onNewOrderClicked()
    /**
     * Order events name the order by a Long id, the same type as MainListSection.orderId.
     */
    fun onOrderClicked(orderId: Long)
    fun onOrderRepeatButtonClicked(orderId: Long)
    fun onOrderReviewButtonClicked(orderId: Long)
    fun onNotificationClicked(item: ReviewListItem)
    fun onItemRemoved(item: MainListItem)
    fun onAbandonedOrderClicked(sessionId: String, index: Int)
    fun onPresetRecommendationClicked(id: Long, blockTitle: String)
    fun onServiceClicked(serviceInfo: PServiceInfo)
    fun onServiceRecommendationClicked(id: String)
    fun onFriendRecommendationClicked(profileId: String, serviceId: Int)
    fun onFriendRecommendationsSeen()
    fun onProfixTransitClicked()
    /**
     * Reports the repeat bar of order id appearing or going away, as the shown flag says.
     */
    fun onOrderRepeatBarShown(id: Long, shown: Boolean)
    fun onAbandonedOrderSeen(sessionId: String)
    fun onGiveContactsViewShown()
    fun onProfixBannerClicked()
    fun onProfixBannerShown()
    fun onNotificationsAndOrdersSizeChanged()
    fun onRecommendationItemsSeen(title: String?, ids: List<String>)

    /**
     * Routes the app bar listener's callback to the screen's own collapse handler, so collapse is
     * handled in one place.
     */
    override fun onCollapsedChanged(collapsed: Boolean) = onToolbarCollapseStateChanged(collapsed)
}
