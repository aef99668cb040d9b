package ru.quarevio

/** Names the place at a point and asks where the device is, for the map picker. */
interface LocationInteractor {
    suspend fun loadPlaceByPoint(latitude: Double, longitude: Double, geoSource: GeoSource?): MapPoint

    fun requestLocation(locationListener: LocationListener)

    /** The map presenter's name for [loadPlaceByPoint]: the place looked up within the region it was opened for. */
    suspend fun getPlaceByPoint(latitude: Double, longitude: Double, regionId: GeoSource?): MapPoint =
        loadPlaceByPoint(latitude, longitude, regionId)

    /** The map presenter's name for [requestLocation]. */
    fun startLocationUpdates(locationListener: LocationListener) = requestLocation(locationListener)
}
