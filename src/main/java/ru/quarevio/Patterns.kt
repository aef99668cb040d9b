package ru.quarevio

import java.util.regex.Pattern

object Patterns {
    /** An opening or closing HTML tag such as <b> or </p>. */
    val HTML_TAG: Pattern = Pattern.compile("</?[a-zA-Z][^>]*>")
}
