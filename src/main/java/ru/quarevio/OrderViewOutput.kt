package ru.quarevio

import ru.quarevio.client.core.view.collapselistener.AppBarOffsetChangedListener
import ru.quarevio.client.modules.order.view.OrderTabView

/**
 * What the order screen's fragment tells its view model: its own actions, the tabs and the app bar;
 * its tabs navigate through it and tell it when the responses are loaded.
 */
interface OrderViewOutput :
    ScreenState,
    OrderViewActions,
    OrderTabView.TabCallback,
    AppBarOffsetChangedListener.CollapseCallback,
    OrderRouter,
    ResponsesRouter
