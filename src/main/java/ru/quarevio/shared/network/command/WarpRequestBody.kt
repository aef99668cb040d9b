/*
 * Request body pairing a query string with its variables kept as raw JSON.
 */
package ru.quarevio.shared.network.command

import kotlinx.serialization.json.JsonElement
import ru.quarevio.RequestBody
import ru.quarevio.Serializable

@Serializable
data class WarpRequestBody(
    val query: String,
    val variables: JsonElement
) : RequestBody
