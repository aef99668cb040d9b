package ru.quarevio

import java.util.concurrent.ConcurrentHashMap

/** The icons (name to URL) that old-wizard replies carry, kept for the question views. */
class IconCache {
    fun put(icons: Map<String, String>) = Companion.icons.putAll(icons)

    /** The icon (Base64 image) cached for an item's value, if any. */
    fun load(key: String): String? = icons[key]

    fun getIconBase64(id: String): String? = load(id)

    companion object {
        val icons: MutableMap<String, String> = ConcurrentHashMap()
    }
}
