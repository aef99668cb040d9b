package ru.quarevio

import ru.quarevio.client.repositories.city.data.CityPhone

/**
 * The city found for the caller's IP, its call-centre phone, and whether the server fell back to
 * its default city.
 */
class GeoIpResponse(
    val city: City? = null,
    val callCenter: CityPhone? = null,
    val usedDefaultGity: Boolean = false,
)
