/*
 * Lists the two search modes, serialized as the lowercase names given in SerialName.
 */
package ru.quarevio.client.networking.commands.graphql.sage.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class SageMode {
    @SerialName("suggest")
    SUGGEST,

    @SerialName("multisearch")
    MULTISEARCH,
}
