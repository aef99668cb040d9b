package ru.quarevio

/** The map area that searches and geocoding keep to: its south-west and north-east corners. */
interface GeoSource {
    val southWest: AnswerLocation

    val northEast: AnswerLocation
}
