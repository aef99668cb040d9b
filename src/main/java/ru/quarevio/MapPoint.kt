package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A place on the map: its point, street and address, and the place's id (or its radius; -1 for none). */
@Parcelize
data class MapPoint(val latitude: Double, val longitude: Double, val street: String, val address: String, val id: Int) : Parcelable
