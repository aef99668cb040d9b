/*
 * Configures a kotlinx.serialization Json builder: skip unknown keys, and coerce invalid input
 * values to property defaults.
 */
package ru.quarevio.client.dagger.modules

import kotlinx.serialization.json.JsonBuilder

object JsonConfigInit : (JsonBuilder) -> Unit {
    override fun invoke(init: JsonBuilder) {
        init.ignoreUnknownKeys = true
        init.coerceInputValues = true
    }
}
