/*
 * Collects the callbacks that the responses list's rows and blocks send to the screen.
 * ResponsesPresenterContract extends this interface, so the presenter receives each of them.
 */
package ru.quarevio

/** What the responses list's rows tell the screen. */
interface ResponsesListener {
    /**
     * chatId may be null; openChatSilently takes the same four arguments.
     */
    fun openChat(chatId: String?, orderOwnerName: String?, orderOwnerPhoto: String?, freeResponsesAvailable: Boolean)
    fun openChatSilently(chatId: String?, orderOwnerName: String?, orderOwnerPhoto: String?, freeResponsesAvailable: Boolean)
    fun onOrderVisibleInBoEnableClicked()
    fun onOrderRefreshed()
    fun onOrderPrepViewsClicked(viewsCount: Int)
    fun onRetryRequested()
    fun onRefreshRequested()
    fun onShareOrderClicked(shareUrl: String)
    fun onPresetV3HelpButtonClicked()
    fun onPresetV3CancelButtonClicked()
    fun onNeedMoreResponsesBlockClosed()
    fun onPresetClicked()
    fun onPresetDetailsClicked()
    fun onPresetBlockShown()
    fun onNeedMoreResponsesBlockShown()
    /**
     * ids are the recommendations just shown, as Ints.
     */
    fun onRecommendationIdsShown(ids: List<Int>)
    fun onResponsesSupportRequested()
    fun onResponsesHelpRequested()
    /**
     * chats is a single String, the same kind of value that ResponsesNavigator.openShowMore takes.
     */
    fun onShowMoreClicked(chats: String)
    fun onServiceSuggestClicked(title: String, type: Int, typeAlias: String)
    fun onPresetPhoneClicked(phone: String)
    fun onPresetDetailsRequested()
    fun onPresetPlaceholderPhoneClicked(phone: String)
    /** A banned specialist's row: the popup about them. */
    fun onBannedProfileClicked(profileId: String, name: String?, avatar: String?, isRejected: Boolean)
}
