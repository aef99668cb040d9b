package ru.quarevio

/** The icons (name to URL) that old-wizard replies carry, kept for the question views. */
class IconCache {
    private val icons = LinkedHashMap<String, String>()

    @Synchronized
    fun put(icons: Map<String, String>) {
        this.icons.putAll(icons)
    }

    @Synchronized
    operator fun get(name: String): String? = icons[name]
}
