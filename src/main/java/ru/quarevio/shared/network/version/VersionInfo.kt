/*
 * Holds the decoded version-check result; url is optional and becomes null when the JSON omits it.
 */
package ru.quarevio.shared.network.version

import kotlinx.serialization.Serializable

@Serializable
internal class VersionInfo(
    val forceUpdate: Boolean,
    val title: String,
    val description: String,
    val osSupported: Boolean,
    val url: String? = null,
)
