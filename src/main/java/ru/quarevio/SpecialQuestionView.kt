/*
 * Mirrors one text field to the wizard's response. initView wires typing to refresh. setResponse
 * restores only the first saved item, and response rebuilds from the field on every read.
 */
package ru.quarevio

import android.content.Context
import android.text.InputType
import ru.quarevio.client.R

/** An old-wizard range question: a number (or "from-to") typed into its field, sent as typed. */
open class SpecialQuestionView(context: Context) : BaseWizardView(context, null, 0) {

    override val layoutId = R.layout.view_wizard_input_old
    override val settingsContainerId = R.id.container_hints

    /**
     * A blank or empty field gives a response with no items, rather than an item holding
     * whitespace.
     */
    override val response: QuestionResponse
        get() = QuestionResponse(questionId, listOfNotNull(editText.text?.toString()?.takeIf { it.isNotBlank() }?.let { ResponseItem(questionId, it) }))

    override fun setResponse(response: QuestionResponse?) {
        response?.items?.let(::setItems)
    }

    override fun setItems(items: List<ResponseItem>) {
        items.firstOrNull()?.value?.let(editText::setText)
    }

    override fun initView() {
        editText.hint = question.placeholder
        editText.inputType = InputType.TYPE_CLASS_TEXT
        editText.setOnTextChanged { refresh() }
    }
}
