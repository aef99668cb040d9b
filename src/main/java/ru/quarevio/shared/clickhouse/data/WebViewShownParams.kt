/*
 * Copies the url and title given at construction onto the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class WebViewShownParams(val url: String, val title: String) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.url = url
        params.title = title
    }
}
