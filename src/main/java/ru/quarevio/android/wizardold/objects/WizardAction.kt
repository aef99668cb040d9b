package ru.quarevio.android.wizardold.objects

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An action the server asks for when a session ends. */
@Parcelize
class WizardAction(val type: String, val value: String?) : Parcelable
