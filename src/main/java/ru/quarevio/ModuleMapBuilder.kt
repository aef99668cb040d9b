package ru.quarevio

/** Collects a host's module map: for each dependencies type, what hands it. */
class ModuleMapBuilder(expectedSize: Int) {
    private val map = LinkedHashMap<Class<out ModuleComponent>, ModuleComponent>(expectedSize)

    fun put(key: Class<out ModuleComponent>, value: ModuleComponent) = apply { map[key] = value }

    fun build(): Map<Class<out ModuleComponent>, ModuleComponent> = map.toMap()
}
