/*
 * Serializable record grouping the required client and auth logs with optional GraphQL and page
 * entries and four optional string-keyed maps, two holding Long values and two holding strings.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.Serializable
import ru.quarevio.shared.clientlogger.data.auth.LogAuth
import ru.quarevio.shared.clientlogger.data.client.LogClient
import ru.quarevio.shared.clientlogger.data.page.LogPage

@Serializable
class LogProfiData(
    private val client: LogClient,
    private val auth: LogAuth,
    private val graphql: LogGraphQL?,
    private val kklient: Map<String, Long>?,
    private val order: Map<String, Long>?,
    private val wizard: Map<String, String>?,
    private val page: LogPage?,
    private val pservice: Map<String, String>?
)
