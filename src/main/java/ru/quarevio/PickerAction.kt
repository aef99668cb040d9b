package ru.quarevio

/** What the local photo picker's screen opens. */
sealed class PickerAction : ViewEvent {
    object OpenGallery : PickerAction()

    object OpenCamera : PickerAction()
}
