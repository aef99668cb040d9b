package ru.quarevio

/** Finds the place at a point of the old wizard's map question. */
interface MapViewInteractor {
    fun loadPlaceByPoint(latitude: Double, longitude: Double)
}
