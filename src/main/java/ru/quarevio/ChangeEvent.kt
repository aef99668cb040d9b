package ru.quarevio

/** A publish toggle's progress: sent and awaiting confirmation, failed, or settled. */
sealed class ChangeEvent {
    object Pending : ChangeEvent()
    class Failed(val newPendingState: Boolean, val data: Throwable) : ChangeEvent()
    object Reset : ChangeEvent()
}
