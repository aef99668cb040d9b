package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What all slides of one old-wizard session share. */
@Parcelize
class Context2(val wizardId: String) : Parcelable
