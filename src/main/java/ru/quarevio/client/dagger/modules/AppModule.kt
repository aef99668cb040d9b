/*
 * Builds a lenient Json that ignores unknown keys and coerces invalid values.
 */
package ru.quarevio.client.dagger.modules

import kotlinx.serialization.json.Json

class AppModule {
    fun provideJson(): Json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }
}
