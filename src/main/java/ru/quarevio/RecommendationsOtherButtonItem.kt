package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The button that leads to the rest of the services. Shown inside the cross-sell block. */
class RecommendationsOtherButtonItem(val text: String, val link: String?) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.CROSS_SELL
}
