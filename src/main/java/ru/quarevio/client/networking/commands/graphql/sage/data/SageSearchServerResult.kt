/*
 * Decodes the server reply into service results, profile results and validation, and each part
 * falls back to its default when absent.
 */
package ru.quarevio.client.networking.commands.graphql.sage.data

import kotlinx.serialization.Serializable

@Serializable
internal class SageSearchServerResult(
    val services: SageResult = SageResult(),
    val profiles: SageResult = SageResult(),
    val validate: SageSubmitValidation = SageSubmitValidation()
)
