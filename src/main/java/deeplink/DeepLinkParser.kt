package deeplink

import android.net.Uri
import android.os.Bundle
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage as DeepLinkTarget
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam

class DeepLinkParser :
    DeepLinkConverter {

    companion object {
        private val hosts: List<String> = listOf(
            "site-one.example/",
            "site-two.example/",
            "site-three.example/",
        )
    }

    override fun convert(deepLink: String): Pair<DeepLinkTarget, Bundle>? {
        val path = extractPath(deepLink)
        // A foreign link gives a null path, which equals no code, so find returns null and convert
        // returns null.
        val target = DeepLinkTarget.entries.find { it.code.equals(path, ignoreCase = true) } ?: return null
        val uri = Uri.parse(deepLink)
        val bundle = Bundle()

        target.allParams().forEach { param ->
            uri.getQueryParameter(param.key)?.let { value ->
                putParam(bundle, param, value)
            }
        }

        // The review screen also receives the complete link.
        if (target == DeepLinkTarget.REVIEW_FOR_ORDER) {
            putParam(bundle, DeepLinkParam.ORIGINAL_DEEPLINK, deepLink)
        }

        return target to bundle
    }

    // Returns the segment right after a known app prefix, or null for foreign links.
    private fun extractPath(link: String): String? {
        val prefixes = buildAppPrefixes()
        if (!link.startsWithAny(prefixes, ignoreCase = true)) {
            return null
        }

        // The check above guarantees a match here, so orEmpty only keeps the type non-null.
        val prefix = prefixes.find { link.startsWith(prefix = it, ignoreCase = true) }.orEmpty()
        val startIndex = prefix.length
        val endIndex = link.indexOfAny(charArrayOf('?', '/', '&'), startIndex)
        return link.substring(
            startIndex = startIndex,
            endIndex = if (endIndex == -1) link.length else endIndex
        )
    }

    private fun buildAppPrefixes(): List<String> {
        return hosts.map { "exampleapp://$it" }
    }

    private fun String.startsWithAny(prefixes: List<String>, ignoreCase: Boolean): Boolean {
        return prefixes.any { startsWith(it, ignoreCase) }
    }

    private fun putParam(bundle: Bundle, param: DeepLinkParam, value: String) {
        when (param.classType) {
            String::class -> bundle.putString(param.key, value)
            Boolean::class -> bundle.putBoolean(param.key, value.toBoolean())
            // Unparsable numbers are skipped, Boolean values become true only for "true" in any
            // case, and any other class type adds nothing.
            Int::class -> value.toIntOrNull()?.let { bundle.putInt(param.key, it) }
        }
    }
}
