/*
 * Holds hits and tags, and either one decodes as an empty list when absent from JSON.
 */
package ru.quarevio.client.networking.commands.graphql.sage.data

import kotlinx.serialization.Serializable

@Serializable
class SageResult(val hits: List<SageHit> = emptyList(), val tags: List<SageTag> = emptyList())
