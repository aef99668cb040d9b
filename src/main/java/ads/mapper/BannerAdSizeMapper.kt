/*
 * Turns a banner ad size into a map holding its plain width and height, the same values resolved
 * against the context, and their pixel forms.
 */
package ads.mapper

import android.content.Context
import com.yandex.mobile.ads.banner.BannerAdSize

class BannerAdSizeMapper(private val context: Context) {
    fun toMap(bannerAdSize: BannerAdSize): Map<String, Any?> =
        mapOf(
            "initialWidth" to bannerAdSize.width,
            "initialHeight" to bannerAdSize.height,
            "width" to bannerAdSize.getWidth(context),
            "height" to bannerAdSize.getHeight(context),
            "widthInPixels" to bannerAdSize.getWidthInPixels(context),
            "heightInPixels" to bannerAdSize.getHeightInPixels(context)
        )

    companion object
}
