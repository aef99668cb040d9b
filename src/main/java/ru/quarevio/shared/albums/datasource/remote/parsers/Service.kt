/*
 * Serializable holder whose single field is a service's name string.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.Serializable

@Serializable
class Service(
    val name: String,
)
