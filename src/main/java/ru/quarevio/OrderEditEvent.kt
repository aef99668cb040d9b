package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class OrderEditEvent : ViewEvent {
    /** The wizard finished; the caller waiting under [resultKey] reloads the order. */
    data class Result(val resultKey: String) : OrderEditEvent()
}
