package ru.quarevio

/** The box the old wizard's map suggest searches in, from its south-west corner to its north-east one. */
class LegacySearchArea(val southWest: LegacyGeoPoint, val northEast: LegacyGeoPoint)
