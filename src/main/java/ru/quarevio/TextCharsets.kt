package ru.quarevio

import java.nio.charset.Charset

/** The charset the app turns its texts into bytes with. */
object TextCharsets {
    val DEFAULT: Charset = Charsets.UTF_8
}
