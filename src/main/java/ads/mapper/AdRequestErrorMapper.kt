/*
 * Converts an ad request error into a map of its code and description, adding an "adUnitId" entry
 * only when the error carries one.
 */
package ads.mapper

import com.yandex.mobile.ads.common.AdRequestError

internal class AdRequestErrorMapper {
    fun toMap(adRequestError: AdRequestError): Map<String, Any?> =
        mutableMapOf<String, Any?>(
            "code" to adRequestError.code,
            "description" to adRequestError.description
        ).also { map ->
            adRequestError.adUnitId?.let { adUnitId ->
                map["adUnitId"] = adUnitId
            }
        }

    companion object
}
