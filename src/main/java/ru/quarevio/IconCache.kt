package ru.quarevio

import java.util.concurrent.ConcurrentHashMap

/** The icons (name to URL) that old-wizard replies carry, kept for the question views. */
class IconCache {
    fun put(icons: Map<String, String>) = Companion.icons.putAll(icons)

    companion object {
        val icons: MutableMap<String, String> = ConcurrentHashMap()
    }
}
