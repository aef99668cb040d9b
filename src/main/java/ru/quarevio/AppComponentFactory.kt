package ru.quarevio

import android.content.Context

/** The application-wide pieces of the wizard player's graph, over the application's context that the player hands it. */
class AppComponentFactory {
    fun resourceProvider(): ResourceProvider = AndroidResourceProvider(context())

    fun fileRepository(): FileRepository = FileRepositoryImpl(context())

    private fun context(): Context = checkNotNull(appContext) { "AppComponentFactory is not initialized" }

    companion object {
        @Volatile
        private var appContext: Context? = null

        fun initialize(context: Context?) {
            context?.applicationContext?.let { appContext = it }
        }
    }
}
