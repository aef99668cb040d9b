package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A point on the map of the old wizard's map question. */
@Parcelize
class LegacyGeoPoint(val latitude: Double, val longitude: Double) : Parcelable
