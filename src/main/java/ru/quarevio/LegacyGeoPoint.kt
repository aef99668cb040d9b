package ru.quarevio

/** A point on the map of the old wizard's map question. */
class LegacyGeoPoint(val latitude: Double, val longitude: Double)
