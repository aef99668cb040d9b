/*
 * Copies url, the five utm values and gclid onto a ClickhouseEventParams when invoked. All seven
 * fields are assigned on each call, so a null argument clears that field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AppUrlOpenedLambda(
    val url: String?,
    val utmSource: String?,
    val utmMedium: String?,
    val utmCampaign: String?,
    val utmTerm: String?,
    val utmContent: String?,
    val gclid: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.url = url
        params.utmSource = utmSource
        params.utmMedium = utmMedium
        params.utmCampaign = utmCampaign
        params.utmTerm = utmTerm
        params.utmContent = utmContent
        params.gclid = gclid
    }
}
