package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The title of the other services to order. Shown inside the cross-sell block. */
class RecommendationsTitleItem(val title: String) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.CROSS_SELL
}
