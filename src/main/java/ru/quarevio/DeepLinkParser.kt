package ru.quarevio

import android.net.Uri
import android.os.Bundle
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam

/** Reads the app's links: a web address into an app link, an app link into its page and parameters or a local intent. */
interface DeepLinkParser {
    fun parseUri(uri: Uri): DeepLinkParseResult?

    fun parseDeepLink(link: String): Pair<DeepLinkPage, Bundle>?

    fun buildUrl(page: DeepLinkPage, params: Map<DeepLinkParam, String>): String

    fun convertLink(link: String?): ConversionResult

    fun convertPage(page: DeepLinkPage, params: Map<DeepLinkParam, String>): ConversionResult
}
