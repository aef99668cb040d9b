package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** The sage search screen's arguments. */
@Parcelize
data class SageSearchParams(
    val query: String,
    val source: String,
    val autoSearch: Boolean,
    val showKeyboard: Boolean,
    val placeholder: String,
    val serviceInfo: PServiceInfo?,
) : Parcelable
