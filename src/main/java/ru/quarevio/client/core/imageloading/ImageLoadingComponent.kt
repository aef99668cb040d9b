package ru.quarevio.client.core.imageloading

import android.content.Context
import okhttp3.OkHttpClient

/** Gives image loading its HTTP client; the Application may implement it, else a plain client is used. */
interface ImageLoadingComponent {
    fun httpClient(): OkHttpClient

    companion object {
        private val plain by lazy {
            object : ImageLoadingComponent {
                private val client = OkHttpClient()
                override fun httpClient() = client
            }
        }

        fun from(context: Context): ImageLoadingComponent =
            context.applicationContext as? ImageLoadingComponent ?: plain
    }
}
