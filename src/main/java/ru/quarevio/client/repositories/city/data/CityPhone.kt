/*
 * Serializable city phone with separate display and dialing strings.
 */
package ru.quarevio.client.repositories.city.data

import kotlinx.serialization.Serializable

@Serializable
class CityPhone(
    val displayValue: String,
    val callValue: String,
    val cityId: String
)
