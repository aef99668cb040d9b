package ru.quarevio

/** A specialist in an order, with the action the client starts with them. */
class OrderProviderId(
    val profileId: String,
    val target: ActionTarget,
)
