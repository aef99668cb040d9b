/*
 * Serializable URL record that keeps the original string alongside its domain and path.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.Serializable

@Serializable
class LogURL(
    private val original: String,
    private val domain: String,
    private val path: String
)
