/*
 * Pairs each free entry type with a lowercase API string read through getApi.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class FreeEntryType(private val apiValue: String) {
    TEXT("text"),
    NUMBER("number");

    companion object {
        val FreeEntryType.getApi: String get() = apiValue
    }
}
