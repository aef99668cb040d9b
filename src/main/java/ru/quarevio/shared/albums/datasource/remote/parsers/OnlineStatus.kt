/*
 * Serializable holder for the text field of an online status object.
 */
package ru.quarevio.shared.albums.datasource.remote.parsers

import kotlinx.serialization.Serializable

@Serializable
class OnlineStatus(
    val text: String,
)
