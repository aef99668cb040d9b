/*
 * Makes Glide fetch GlideUrl images as input streams through the OkHttp client taken from
 * ImageLoadingComponent. Because this is a replace, the new loader supersedes any loader already
 * registered for that model and data pair.
 */
package ru.quarevio.client.core.imageloading

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import java.io.InputStream
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule

class GlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.replace(
            GlideUrl::class.java, InputStream::class.java,
            OkHttpUrlLoader.Factory(ImageLoadingComponent.from(context).httpClient())
        )
    }
}
