package ru.quarevio.shared.network

import kotlinx.serialization.json.JsonBuilder as JsonConfig

/**
 * Unknown JSON keys are skipped instead of failing decoding, and lenient mode relaxes strict
 * parsing.
 */
internal val JsonConfigBuilder: JsonConfig.() -> Unit = {
    ignoreUnknownKeys = true
    isLenient = true
}
