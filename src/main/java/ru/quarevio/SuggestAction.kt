package ru.quarevio

import android.os.Parcelable

/** What a suggest choice question's field reports: it was tapped (the suggest opens), or the suggest chose its items. */
sealed class SuggestAction : ControllerEvent {
    object Click : SuggestAction()

    class ItemsChosen(val items: List<Parcelable>) : SuggestAction()
}
