package ru.quarevio

import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import kotlinx.parcelize.Parcelize

/** The content of a screen that its state renders. */
interface ScreenPayload : Parcelable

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

/** The overlay over a screen's content. */
sealed interface LoadingState : Parcelable {
    @Parcelize
    object None : LoadingState

    @Parcelize
    object Loading : LoadingState

    /** A placeholder of the content's shape, from a skeleton layout. */
    @Parcelize
    data class Skeleton(@LayoutRes val layoutRes: Int) : LoadingState
}

/** How a screen shows a skeleton layout: not at all, or as a fragment in a container. */
sealed class SkeletonSettings {
    object Hidden : SkeletonSettings()

    class Shown(val containerId: Int, val fragmentFactory: () -> Fragment) : SkeletonSettings()

    class Custom(val render: () -> Unit) : SkeletonSettings()
}
