/*
 * Maps an api string to an error level, falling back to INFO for null or unknown values.
 */
package ru.quarevio.android.wizard.impl.objects

enum class ErrorLevel(private val api: String) {
    ERROR("Error"),
    WARNING("Warning"),
    INFO("Info");

    companion object {
        fun fromApi(api: String?) =
            values().firstOrNull { it.api == api } ?: INFO
    }
}
