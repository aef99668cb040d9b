package ru.quarevio

import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import kotlinx.parcelize.Parcelize

/**
 * A screen's state: the payload, the loading overlay and the full-screen error. It is saved with
 * the screen, so it is Parcelable.
 */
interface ViewState<Payload : ScreenPayload> : Parcelable {
    val payload: Payload?
    val loadingState: LoadingState
    val error: ErrorState?

    /** The same state with this error (null clears it); must return the concrete state type. */
    fun withErrorState(errorState: ErrorState?): ViewState<Payload>
}
