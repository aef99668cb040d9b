package ru.quarevio.client.dagger.modules

import ru.quarevio.AttrStyleables
import ru.quarevio.RequestContext

class AppModule {
    /**
     * Lenient decoding: unknown keys are ignored and input values coerced.
     */
    fun provideJson(): RequestContext = AttrStyleables.create {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }
}
