/*
 * Holds one page of files: its page info, file edges and total count.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.Serializable
import ru.quarevio.shared.albums.data.PageInfo

@Serializable
class ImageFiles(
    val pageInfo: PageInfo,
    val edges: List<FileEdge>,
    val totalCount: Int
)
