/*
 * Serializable holder whose single field is the reviews' totalCount integer.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.Serializable

@Serializable
class Reviews(
    val totalCount: Int,
)
