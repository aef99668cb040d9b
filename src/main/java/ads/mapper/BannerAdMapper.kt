/*
 * Builds a banner map from the size entries of a() and adds a "type" entry taken from b().
 */
package ads.mapper

import android.content.Context
import com.yandexmobileads.banner.a_2

class BannerAdMapper(
    context: Context,
    private val bannerAdSizeMapper: BannerAdSizeMapper = BannerAdSizeMapper(context)
) {

    fun toMap(bannerAdSize: a_2): Map<String, Any?> {
        return bannerAdSizeMapper.toMap(bannerAdSize.a()).toMutableMap().apply {
            set("type", bannerAdSize.b())
        }
    }

}
