package ru.quarevio

/** What a web address reads as: the app link it stands for, or a page the app leaves to the browser. */
sealed class DeepLinkParseResult {
    data class Link(val link: String) : DeepLinkParseResult()

    object Ignored : DeepLinkParseResult()
}
