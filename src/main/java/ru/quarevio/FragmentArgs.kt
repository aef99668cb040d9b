package ru.quarevio

import android.os.Bundle
import android.os.Parcelable

/** The arguments a presenter's screen reads its state from (see [ArgumentStateFragment]). */
object FragmentArgs {
    fun toBundle(args: Parcelable): Bundle = ArgumentStateFragment.createArguments(args)
}
