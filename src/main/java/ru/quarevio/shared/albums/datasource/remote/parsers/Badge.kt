/*
 * Serializable badge whose type string alone is decoded from the response.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.Serializable

@Serializable
class Badge(
    val type: String,
)
