package ru.quarevio

import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import kotlinx.parcelize.Parcelize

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
