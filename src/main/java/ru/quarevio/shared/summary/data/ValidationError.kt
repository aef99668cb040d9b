/*
 * Serializable validation message paired with a node id that may be null.
 */
package ru.quarevio.shared.summary.data

import kotlinx.serialization.Serializable

@Serializable
class ValidationError(
    val nodeId: Int?,
    val message: String
)
