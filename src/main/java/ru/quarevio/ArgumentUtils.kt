package ru.quarevio

import android.app.Activity
import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * A screen's one argument: a fragment keeps it where [ArgumentStateFragment] reads its state, an activity in its
 * intent under the same key.
 */
object ArgumentUtils {
    private const val ARG_STATE = "arg_state"

    fun <F : Fragment> withArguments(fragment: F, argument: Parcelable?): F =
        fragment.apply { arguments = ArgumentStateFragment.createArguments(argument) }

    fun putArgument(fragment: Fragment, argument: Parcelable?) {
        withArguments(fragment, argument)
    }

    fun <T : Parcelable> getArgument(fragment: Fragment): T? = fragment.arguments?.getParcelable(ARG_STATE)

    fun <T : Parcelable> getArgument(activity: Activity): T? = activity.intent?.getParcelableExtra(ARG_STATE)
}
