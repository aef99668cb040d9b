package ru.quarevio

/** The objects one screen's graph makes once while the screen lives, each under its key. */
class ModuleScope {
    private val instances = HashMap<Int, Any?>()

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: Int, make: () -> T): T = instances.getOrPut(key, make) as T
}
