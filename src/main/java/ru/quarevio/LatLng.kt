package ru.quarevio

/** A point on the map. */
class LatLng(val latitude: Double, val longitude: Double)
