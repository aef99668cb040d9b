package ru.quarevio

/** Whether a change of the order's publishing is under way. */
sealed class PublishState {
    object InProgress : PublishState()
    object Idle : PublishState()
}
