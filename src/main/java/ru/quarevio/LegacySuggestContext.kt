package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizardold.suggest.data.SuggestMode

/**
 * What the old wizard's suggest screen is opened for: the question, its input prefix and
 * placeholder, the choice mode, the session the suggestions come from, and whether they are places.
 */
@Parcelize
data class LegacySuggestContext(
    val questionId: String,
    val inputPrefix: String? = null,
    val inputPrefixPlaceholder: String? = null,
    val mode: SuggestMode = SuggestMode.SINGLE_CHOICE,
    val source: String? = null,
    val isMapSuggest: Boolean = false,
    val searchHint: String = "",
    val emptyResultsMessage: String? = null,
    /** Values the search leaves out. */
    val requestFilters: List<String> = emptyList(),
    /** The tagged suggest question titles its example tags. */
    val needExample: Boolean = false,
    /** The box a map question searches its places in. */
    val boundingBox: LegacySearchArea? = null,
) : Parcelable {
    /** The session a tag search runs in. */
    val requestScope: String? get() = source

    val id: String get() = questionId

    /** A place needs its point with it. */
    val needsPoint: Boolean get() = isMapSuggest

    /** The text the search field starts with, and the text shown under it while that stays. */
    val initialTerm: String? get() = inputPrefix
    val term: String? get() = inputPrefixPlaceholder
}
