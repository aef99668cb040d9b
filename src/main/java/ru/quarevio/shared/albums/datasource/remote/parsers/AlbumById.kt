/*
 * Serializable album record from a remote response; JSON key "_id" fills id, and preview may be
 * null.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AlbumById(
    @SerialName("_id")
    val id: Long,
    val name: String,
    val description: String,
    val filesCount: Int,
    val preview: Preview?,
    val services: List<Service>,
)
