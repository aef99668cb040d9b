package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

/** The confirmation shown before a preset is ordered. */
@Parcelize
data class PresetOrderInfo(val title: String?, val description: String?, val buttonText: String?) : Parcelable
