package ru.quarevio

import ru.quarevio.client.modules.order.view.OrderTabView

/** The order screen as its tabs reach it: the routers its tabs navigate through (its view output) and the tabs' callback. */
interface OrderLifecycleOwner {
    var childRouter: ChildRouter
    var tabsOutput: OrderTabView.TabCallback
    var knuckleRouter: OrderViewOutput
}
