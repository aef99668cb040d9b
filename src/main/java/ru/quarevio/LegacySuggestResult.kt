package ru.quarevio

import ru.quarevio.android.wizardold.objects.Extra

/**
 * A place the old wizard's map suggest found: the text to search it by, the text shown, its subtitle, its uri to
 * resolve, and its extra params (a point's coordinates).
 */
class LegacySuggestResult(
    val searchRequest: String,
    val text: String,
    val tag: String? = null,
    val uri: String? = null,
    val extra: Extra = Extra(),
    val isRecent: Boolean = false,
)
