package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizardold.objects.SlideSubmitError
import ru.quarevio.android.wizardold.objects.WizardAction

/** The server's reply about an old-wizard session: the slides to show, errors and the actions after submit. */
@Parcelize
class SlideResponse(
    val id: String,
    val slides: MutableList<LegacySlide> = mutableListOf(),
    val errors: List<SlideSubmitError> = emptyList(),
    val answers: List<WizardAction> = emptyList(),
    val status: String? = null,
) : Parcelable
