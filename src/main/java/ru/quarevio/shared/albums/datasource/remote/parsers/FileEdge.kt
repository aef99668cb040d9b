/*
 * Serializable wrapper that decodes one ImageFile under the JSON key node.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.Serializable
import ru.quarevio.shared.albums.data.ImageFile

@Serializable
class FileEdge(
    val node: ImageFile,
)
