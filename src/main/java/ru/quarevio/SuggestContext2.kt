package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizardold.suggest.data.SuggestMode

/** What the old wizard's suggest screen is opened for: the question, its input prefix and placeholder, and the choice mode. */
@Parcelize
data class SuggestContext2(
    val questionId: String,
    val inputPrefix: String? = null,
    val inputPrefixPlaceholder: String? = null,
    val mode: SuggestMode = SuggestMode.SINGLE_CHOICE,
) : Parcelable
