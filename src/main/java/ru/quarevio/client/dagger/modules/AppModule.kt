package ru.quarevio.client.dagger.modules

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.Json as RequestContext

class AppModule {
    /**
     * Lenient decoding: unknown keys are ignored and input values coerced.
     */
    fun provideJson(): RequestContext = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }
}
