/*
 * Pairs each choice widget kind with an API string read through getApi.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class ChoiceWidget(private val api: String) {
    LIST("List"),
    SELECT("Select"),
    SUGGEST("Suggest");

    companion object {
        val ChoiceWidget.getApi: String
            get() = api
    }
}
