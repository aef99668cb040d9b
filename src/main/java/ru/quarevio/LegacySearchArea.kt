package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The box the old wizard's map suggest searches in, from its south-west corner to its north-east one. */
@Parcelize
class LegacySearchArea(val southWest: LegacyGeoPoint, val northEast: LegacyGeoPoint) : Parcelable
