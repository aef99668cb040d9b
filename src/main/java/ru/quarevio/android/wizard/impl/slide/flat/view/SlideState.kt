package ru.quarevio.android.wizard.impl.slide.flat.view

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.WizardAnswer

/** What a flat slide keeps across its recreation: the answers given on it so far. */
@Parcelize
class SlideState(val answers: List<WizardAnswer>) : Parcelable
