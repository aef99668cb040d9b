package ru.quarevio.client.core.imageloading

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import java.io.InputStream
import ru.quarevio.BaseGlideModule

class GlideModule : BaseGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The loader factory is built on the httpClient from ImageLoadingComponent for this
        // context.
        registry.i(
            InputStream::class.java,
            OkHttpUrlLoader.Factory(ImageLoadingComponent.from(context).httpClient())
        )
    }
}
