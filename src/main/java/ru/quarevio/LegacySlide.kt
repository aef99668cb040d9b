package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizardold.objects.Question

/** One slide of an old-wizard session: its questions, shown together. */
@Parcelize
class LegacySlide(
    val id: String,
    val number: Int,
    val questions: List<Question>,
    val settings: SlideSettings = SlideSettings(),
    val title: String? = null,
) : Parcelable
