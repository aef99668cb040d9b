/*
 * Serializable holder for a preview url, which may be null.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.Serializable
import ru.quarevio.UrlSerializer

@Serializable
class Preview(
    @Serializable(with = UrlSerializer::class)
    val url: String?,
)
