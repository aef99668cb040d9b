package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Opens the city picker with the start's parameters. */
@Parcelize
data class CitiesRequest(val params: CitiesParams) : Parcelable {
    /** Ready as it is: the parameters come whole from the start. */
    fun prepare() = Unit
}
