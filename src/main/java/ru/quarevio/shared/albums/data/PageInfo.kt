/*
 * Serializable paging state: whether a next page exists, plus a nullable end cursor.
 */
package ru.quarevio.shared.albums.data

import kotlinx.serialization.Serializable

@Serializable
class PageInfo(val hasNextPage: Boolean,
               val endCursor: String?)
