package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** Other services to order: a title, the services and a button for the rest. */
class RecommendationsItem(val items: List<ResponsesItem>) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.CROSS_SELL
}
