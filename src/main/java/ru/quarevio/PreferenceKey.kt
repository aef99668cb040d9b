package ru.quarevio

/**
 * A stored preference: its name in the preferences file and the type of its value.
 */
interface PreferenceKey {
    fun getKey(): String
    fun getClassType(): Class<*>
}
