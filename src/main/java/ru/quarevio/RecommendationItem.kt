package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** Another service to order. Shown inside the cross-sell block. */
class RecommendationItem(val title: String, val id: Int, val typeAlias: String) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.CROSS_SELL
}
