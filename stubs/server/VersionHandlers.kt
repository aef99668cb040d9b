// Backend stand-in for tests and the start: the version-info operation, answered from the settings.
package server

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun registerVersionHandlers(registry: GraphQlRegistry) {
    // The client sends this one with x-version-agnostic and reads data.versionInfo
    // {forceUpdate, title, description, osSupported, url}; null means nothing to update.
    registry.register("versionInfo", "VersionInfoCommand", requiresAuth = false) { call ->
        val settings = call.settings
        val version = call.string("uiVer") ?: call.headers[VERSION_HEADER] ?: "0"
        val osSupported = call.string("osVersion")?.let { compareVersions(it, settings.minOsVersion) >= 0 } ?: true
        val forced = compareVersions(version, settings.minVersion) < 0
        val outdated = compareVersions(version, settings.latestVersion) < 0
        val info = if (!forced && !outdated && osSupported) {
            JsonNull
        } else {
            buildJsonObject {
                put("forceUpdate", forced)
                put("title", if (forced) "Update required" else if (outdated) "Update available" else "System not supported")
                put("description", "Version ${settings.latestVersion} is out, this one is $version.")
                put("osSupported", osSupported)
                put("url", settings.updateUrl)
            }
        }
        GraphQlReply.data("versionInfo", info)
    }
}
