package ru.quarevio

/** The machinery part of an order update from the socket. */
class MachineryInfo(
    val title: String,
    val subtitle: String,
    val isVisibleInBo: Boolean,
    val hideRecommendations: Boolean,
    val needMoreResponsesBlock: MachineryBlock?
)
