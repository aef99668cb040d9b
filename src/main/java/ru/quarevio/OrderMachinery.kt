package ru.quarevio

/** What the order's machinery says: its placeholder texts, whether specialists see it, and its "need more responses" block. */
class OrderMachinery(
    val title: String,
    val subtitle: String,
    val isVisibleInBo: Boolean,
    val hideRecommendations: Boolean,
    val needMoreResponsesBlock: MachineryBlock?
)
