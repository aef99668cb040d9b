/*
 * Converts an ad error into a map holding only its description.
 */
package ads.mapper

import com.yandex.mobile.ads.common.AdError

class AdErrorMapper {
    fun toMap(adError: AdError): Map<String, Any?> =
        mapOf(
            "description" to adError.description
        )

    companion object
}
