/*
 * Wraps a URL string; uri parses it again on every access and throws on malformed input.
 */
package ru.quarevio

import java.net.URI

class ParsedUrl(val url: String) {
    val uri: URI get() = URI(url)

    override fun toString(): String = url
}
