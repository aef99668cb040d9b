package ru.quarevio.client.dagger.modules

import kotlinx.serialization.json.JsonBuilder as JsonConfig

object JsonConfigInit : (JsonConfig) -> Unit {
    override fun invoke(init: JsonConfig) {
        // Lets decoding tolerate undeclared fields and coerce unusable input values.
        init.ignoreUnknownKeys = true
        init.coerceInputValues = true
    }
}
