package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the player hands a flat slide: the session, the slide with the answers given so far, the city, meta and service. */
@Parcelize
data class FlatSlideContext(
    val sessionId: String,
    val slide: WizardSlide,
    val answers: List<WizardAnswer>,
    val geoCityId: String?,
    val wizardMeta: WizardMeta?,
    val serviceName: String
) : Parcelable
