package ru.quarevio.client.managers.deeplink.converter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.net.URLEncoder
import ru.quarevio.ConversionResult
import ru.quarevio.DeepLinkParseResult
import ru.quarevio.DeepLinkParser
import ru.quarevio.FeatureFlags
import ru.quarevio.ResourceProvider
import ru.quarevio.client.R
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.logError

class DeepLinkConverterImpl(
    private val resources: ResourceProvider,
    private val featureFlags: FeatureFlags
) : DeepLinkParser {

    companion object {
        /**
         * Each entry ends in a slash and becomes a prefix once a scheme is prepended; links are
         * always built with the first entry.
         */
        private val webHosts = listOf(
            "quarevio.ru/",
            "profi.kz/",
            "profi-bel.by/"
        )
    }

    /**
     * A path whose only segment starts with geo- yields a MAIN link with force execution. A path
     * without that leading segment goes straight to convertWebUri.
     */
    override fun parseUri(uri: Uri): DeepLinkParseResult? {
        val pathSegments = uri.pathSegments
        val slug = pathSegments.firstOrNull()

        // A leading "geo-" segment is dropped and the remaining path is converted
        return if (slug != null && slug.startsWith("geo-")) {
            if (pathSegments.size > 1) {
                val newPath = pathSegments.drop(1)
                    .joinToString("/")
                val newUri = uri.buildUpon().path(newPath).build()

                convertWebUri(newUri)
            } else
                DeepLinkParseResult.Link(
                    buildUrl(
                        page = DeepLinkPage.MAIN,
                        params = mapOf(
                            DeepLinkParam.FORCE_EXECUTE to true.toString()
                        )
                    )
                )
        } else convertWebUri(uri)
    }

    /**
     * Returns null when the link lacks a profiapp prefix or names an unknown page code. Only
     * parameters the page declares are read, and absent ones are skipped. For REVIEW_FOR_ORDER the
     * full link is also kept under ORIGINAL_DEEPLINK.
     */
    override fun parseDeepLink(link: String): Pair<DeepLinkPage, Bundle>? {
        val pagePath = extractPagePath(link, isLocal = false)

        val page = DeepLinkPage.values().firstOrNull { it.code.equals(pagePath, ignoreCase = true) } ?: return null
        val uri = Uri.parse(link)
        val bundle = Bundle()

        page.allParams().forEach { param ->
            val value = uri.getQueryParameter(param.key) ?: return@forEach

            this.putParam(
                bundle = bundle,
                param = param,
                value = value
            )
        }

        if (page == DeepLinkPage.REVIEW_FOR_ORDER) {
            this.putParam(bundle, DeepLinkParam.ORIGINAL_DEEPLINK, link)
        }

        return Pair(page, bundle)
    }

    /**
     * Example: a map of SPECIALIST_ID to "a b" gives the page code, then ?, the parameter key and
     * =a+b, all behind the profiapp prefix of the first host. Values are URL-encoded as UTF-8 but
     * keys are not, and an empty map leaves a trailing ?.
     */
    override fun buildUrl(page: DeepLinkPage, params: Map<DeepLinkParam, String>): String {
        var link = page.code + "?"

        params.forEach {
            val key = it.key
            val value = it.value

            link += "${key.key}=${URLEncoder.encode(value, Charsets.UTF_8.name())}&"
        }

        return link.removeSuffix("&").buildLocalLink(false)
    }

    /**
     * A null link, a link without a profiapp prefix (checked ignoring case) or an unknown page
     * code is external. Unlike parseDeepLink, every declared parameter goes into the map, as null
     * when absent, and buildResult then drops the nulls.
     */
    override fun convertLink(link: String?): ConversionResult {
        if (link == null || !link.startsWithAny(schemePrefixes(false)))
            return ConversionResult(isInternal = false)

        val pagePath = extractPagePath(link, isLocal = false)
        val page = DeepLinkPage.values().firstOrNull { it.code.equals(pagePath, ignoreCase = true) }
            ?: return ConversionResult(isInternal = false)

        val uri = Uri.parse(link)
        val params = HashMap<DeepLinkParam, String?>()

        page.allParams().forEach { params[it] = uri.getQueryParameter(it.key) }

        if (page == DeepLinkPage.REVIEW_FOR_ORDER)
            params[DeepLinkParam.ORIGINAL_DEEPLINK] = link

        return buildResult(page, params)
    }

    override fun convertPage(page: DeepLinkPage, params: Map<DeepLinkParam, String>): ConversionResult {
        return buildResult(page, params)
    }

    private fun String.buildLocalLink(force: Boolean) = schemePrefixes(force)[0] + this
        .removePrefix("/")

    /**
     * Returns Ignored for cabinet paths, and a link only for profile paths that carry an id as
     * their second segment; everything else gives null. albumId takes priority over an add segment
     * anywhere in the path, which takes priority over the plain specialist page. The review case
     * opens the whole web URI in a web view.
     */
    private fun convertWebUri(webUri: Uri): DeepLinkParseResult? {
        val slugs = webUri.pathSegments
        if (slugs.isNotEmpty() && slugs[0] == "cabinet") {
            return DeepLinkParseResult.Ignored
        }

        val firstSlug = slugs.firstOrNull()

        val isProfilePage = firstSlug == "profile"
        val isReviewPage = slugs.contains("add")
        val albumId = webUri.getQueryParameter("albumId")

        val profileLinkData = if (slugs.size >= 2 && isProfilePage) {
            when {
                albumId != null -> Pair(
                    DeepLinkPage.ALBUM, mapOf(
                        DeepLinkParam.SPECIALIST_ID to slugs[1],
                        DeepLinkParam.ALBUM_ID to albumId,
                        DeepLinkParam.FORCE_EXECUTE to true.toString()
                    )
                )
                isReviewPage -> Pair(
                    DeepLinkPage.WEB_VIEW, mapOf(
                        DeepLinkParam.URL to webUri.toString(),
                        DeepLinkParam.TITLE to resources.getString(R.string.web_view_review_toolbar_title)
                    )
                )
                else -> Pair(
                    DeepLinkPage.SPECIALIST, mapOf(
                        DeepLinkParam.SPECIALIST_ID to slugs[1],
                        DeepLinkParam.CONVERTED_FROM_UNIVERSAL_LINK to true.toString()
                    )
                )
            }
        } else null

        return profileLinkData?.let { (page, params) ->
            val link = buildUrl(page, params)
            DeepLinkParseResult.Link(link)
        }
    }

    private fun schemePrefixes(isLocal: Boolean): List<String> {
        return if (isLocal) {
            webHosts.map { "localprofiapp://$it" }
        } else {
            webHosts.map { "profiapp://$it" }
        }
    }

    /**
     * Example: a prefix followed by orders?id=1 yields orders, the text up to the first ?, / or &.
     * With no separator, the rest of the link is returned, and a link with no known prefix gives
     * null.
     */
    private fun extractPagePath(link: String, isLocal: Boolean): String? {
        val prefixes = schemePrefixes(isLocal)
        if (!link.startsWithAny(prefixes)) return null

        val prefix = prefixes.find { link.startsWith(it) } ?: ""
        val idxSeparator = link.indexOfAny(charArrayOf('?', '/', '&'), prefix.length)
        val idxLast = if (idxSeparator == -1) link.length else idxSeparator

        return link.substring(prefix.length, idxLast)
    }

    private fun String.startsWithAny(prefixes: List<String>) = prefixes.any {
        startsWith(it, ignoreCase = true)
    }

    /**
     * Pending orders short-circuit pages marked SKIP_DEEP_LINK before any intent is built.
     */
    private fun buildResult(page: DeepLinkPage, params: Map<DeepLinkParam, String?>): ConversionResult {
        if (featureFlags.hasPendingOrder() && page.pendingOrderBehavior == DeepLinkPage.PendingOrderBehavior.SKIP_DEEP_LINK) {
            return ConversionResult(isInternal = true, skipDeepLink = true)
        }

        // The local link is formed from the local keys of the page's path entries followed by the
        // page's own key.
        val link = (page.path
            .joinToString { resources.getString(it.localKeyRes) } + resources.getString(page.localKeyRes))
            .buildLocalLink(true)
        val bundle = Bundle()

        // The page stored under PAGE is found again by comparing "/" plus the extracted path with
        // every page's local key, ignoring case.
        val pagePath = extractPagePath(link, isLocal = true)
        val localPage = DeepLinkPage.values().firstOrNull {
            resources.getString(it.localKeyRes).equals("/$pagePath", ignoreCase = true)
        }

        bundle.putSerializable(DeepLinkParam.PAGE.key, localPage)

        params.forEach { (param, value) ->
            if (value == null) return@forEach

            this.putParam(
                bundle = bundle,
                param = param,
                value = value
            )
        }

        val deepLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply { putExtras(bundle) }

        // Internal only if every required parameter of the target page reads as non-null. Boolean
        // and Int getters return a default, so those always pass; a String fails when absent, and
        // any other type always fails.
        val isInternal = deepLinkIntent.extras?.let { extras ->
            val targetPage = extras.getSerializable(DeepLinkParam.PAGE.key) as DeepLinkPage
            targetPage.requiredParams.all { param ->
                when (param.classType) {
                    String::class -> extras.getString(param.key)
                    Boolean::class -> extras.getBoolean(param.key)
                    Int::class -> extras.getInt(param.key)
                    else -> null
                } != null
            }
        } ?: false

        // shouldExecute is false unless FORCE_EXECUTE is present and reads as true.
        return if (isInternal)
            ConversionResult(
                isInternal = true,
                shouldExecute = params[DeepLinkParam.FORCE_EXECUTE]?.toBoolean() ?: false,
                intentFactory = deepLinkIntent
            )
        else
            ConversionResult(
                isInternal = false
            )
    }

    /**
     * Stores each value by the parameter's declared type. A Boolean is true only for "true" in any
     * case, an Int that does not parse is logged and left out, and any other type is not stored.
     */
    private fun putParam(bundle: Bundle, param: DeepLinkParam, value: String) {
        when (param.classType) {
            String::class ->
                bundle.putString(param.key, value)
            Boolean::class ->
                bundle.putBoolean(param.key, value.toBoolean())
            Int::class ->
                try {
                    bundle.putInt(param.key, value.toInt())
                } catch (e: NumberFormatException) {
                    e.logError()
                }
        }
    }
}
