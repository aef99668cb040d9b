/*
 * Every callback returns Unit, so each one only reports a user or lifecycle event and the
 * implementer decides what happens next.
 */
package ru.quarevio

import ru.quarevio.client.modules.order.view.OrderState

/** What the order screen's views tell its view model. */
interface OrderViewActions {
    fun onBackPressed()
    fun onChatsTabSelected()
    fun onChatsContentShown()
    fun onDetailsTabSelected()
    fun onSupportChatClicked()
    /**
     * Carries the toggle's new value, so the implementer does not track and flip the previous one
     * itself.
     */
    fun onVisibleInBoToggled(isVisibleInBo: Boolean)
    fun onChatClicked(chatId: String)
    fun onChatSelected(chatId: String)
    fun onDetailsClicked()
    fun onMenuClicked()
    fun onMenuActionClicked(actionId: String)
    fun onDetailsContentShown()
    fun onShowChatsClicked()
    fun onAdvicesScrolled()
    fun onViewHidden()
    fun onAdviceVisibilityChanged(hasAdvice: Boolean)
    /**
     * Passes the new advices state together with the index of the card that was visible.
     */
    fun onAdvicesChangeState(advicesState: OrderState.AdvicesState, visibleCardIndex: Int)
    fun onAdviceButtonClicked(index: Int)
    fun onAdvicesCollapseRequested()
    fun onAdvicesHeaderClicked()
}
