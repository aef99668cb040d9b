package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Opens a recommended preset's details. */
@Parcelize
data class PresetDetailsRequest(val presetId: PresetId) : Parcelable
