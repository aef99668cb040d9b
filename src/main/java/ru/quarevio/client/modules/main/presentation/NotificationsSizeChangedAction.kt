/*
 * View action that asks the view to update its notifications and orders.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.MainView

private object NotificationsSizeChangedAction : Function1<MainView, Unit> {
    override fun invoke(view: MainView) {
        view.updateNotificationsAndOrders()
    }
}
