/*
 * Shared Json settings: skip unknown keys instead of failing, and accept loosely formatted JSON.
 */
package ru.quarevio.shared.network

import kotlinx.serialization.json.JsonBuilder

internal val JsonConfigBuilder: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    isLenient = true
}
