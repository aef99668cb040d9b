package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What all slides of one old-wizard session share. */
@Parcelize
class WizardGlobalInfo(val wizardId: String) : Parcelable
