package ru.quarevio

import kotlinx.serialization.Serializable

/**
 * A city of the service: its geo id, name, region and site host.
 */
@Serializable
data class City(
    val id: String,
    val name: String,
    val regionName: String? = null,
    val isMajor: Boolean = false,
    val hostname: String? = null,
    val countryId: String? = null,
) {
    val region: String? get() = regionName
    val domain: String? get() = hostname
}
