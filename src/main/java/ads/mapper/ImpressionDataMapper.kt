/*
 * Wraps impression data in a map holding only its raw data.
 */
package ads.mapper

import com.yandex.mobile.ads.common.ImpressionData

class ImpressionDataMapper {
    fun toMap(impressionData: ImpressionData): Map<String, Any?> {
        return mapOf<String, Any?>(
            "rawData" to impressionData.rawData
        )
    }

    companion object
}
