package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Whether an order is shown to specialists (checked) and whether the client may switch it. */
@Parcelize
data class PublishToggle(
    val isChecked: Boolean,
    val canChange: Boolean
) : Parcelable
