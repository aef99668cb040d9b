/*
 * Pairs each choice source with an API string read through getApi.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class ChoiceSource(private val api: String) {
    STATIC("Static"),
    SUGGEST("Suggest");

    companion object {
        val ChoiceSource.getApi: String
            get() = api
    }
}
