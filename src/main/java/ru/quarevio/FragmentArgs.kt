package ru.quarevio

import android.os.Bundle
import android.os.Parcelable

/** The arguments a presenter's screen reads its state from (see [BaseFragment2]). */
object FragmentArgs {
    fun toBundle(args: Parcelable): Bundle = BaseFragment2.createArguments(args)
}
