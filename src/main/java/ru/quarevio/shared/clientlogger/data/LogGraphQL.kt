/*
 * Query descriptor serialized with hash under "id", queryName under "name", and variables kept as
 * one string.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class LogGraphQL(
    @SerialName("id")
    val hash: String,
    @SerialName("name")
    val queryName: String,
    val variables: String
)
