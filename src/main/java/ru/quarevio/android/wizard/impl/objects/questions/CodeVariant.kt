/*
 * Pairs each code variant with an API string read through getApi.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class CodeVariant(private val api: String) {
    EMAIL("Email"),
    PHONE("Phone");

    companion object {
        val CodeVariant.getApi: String
            get() = api
    }
}
