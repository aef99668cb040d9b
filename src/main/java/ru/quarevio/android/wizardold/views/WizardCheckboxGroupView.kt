/*
 * Shows a question's answers as checkboxes in the checkbox container, on top of a compound-button
 * base that holds itemViews, setItemChecked and the free-entry field. Each box is stored in
 * itemViews under its answer id, which setResponse uses to clear and recheck boxes.
 */
package ru.quarevio.android.wizardold.views

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout

import ru.quarevio.AnswerOption
import ru.quarevio.QuestionResponse
import ru.quarevio.ResponseItem
import ru.quarevio.android.view.util.findView
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.client.R

class WizardCheckboxGroupView(context: Context) :
    BaseWizardCompoundButtonView(context, null, 0) {

    override val layoutId: Int = R.layout.view_wizard_checkbox_old

    override val freeEntryViewId: Int = R.id.et_free_entry
    override val suffixViewId: Int = R.id.tv_suffix
    override val titleViewId: Int = R.id.tv_title
    override val settingsContainerId: Int = R.id.container_hints
    override val errorTextViewId: Int = R.id.free_entry_error_text

    private val checkBoxContainer by findView<LinearLayout>(R.id.checkbox_container)

    override fun createCompoundButton(): CompoundButton {
        return CheckBox(context, null, 0, R.style.WizardCheckBoxStyle)
    }

    /**
     * A null response leaves the boxes unchanged. Otherwise every box is unchecked, then each
     * response item whose id matches an answer is checked and unknown ids are skipped. A
     * free-entry answer also enables and focuses the field and fills in any non-empty value.
     */
    override fun setResponse(response: QuestionResponse?) {
        if (response != null) {
            val buttonsIds = itemViews.keys
            for (id in buttonsIds) {
                setItemChecked(id, false)
            }
            for (responseItem in response.items) {
                val answer = question.answers
                    .firstOrNull { it.id == responseItem.id }
                if (answer != null) {
                    val id = answer.id
                    setItemChecked(id, true)
                    if (answer.freeEntry) {
                        freeEntry.setEnabled(true)
                        freeEntry.requestFocus()
                        if (!responseItem.value.isNullOrEmpty()) {
                            setFreeEntryValue(responseItem.value)
                        }
                    }
                }
            }
        }
    }

    override fun addCheckBoxItem(
        button: CompoundButton,
        answer: AnswerOption,
        response: ResponseItem?
    ) {
        val checkBox = button as CheckBox
        // Only a non-empty response value is copied into the free-entry field.
        response?.value?.takeIf { it.isNullOrEmpty().not() }
            ?.let { setFreeEntryValue(it) }

        checkBoxContainer.addView(checkBox, checkBoxContainer.childCount)
        bindAnswer(answer, checkBox, checkBoxContainer)

        itemViews[answer.id] = checkBox
        // A box starts checked exactly when a response item was given for it.
        setItemChecked(answer.id, response != null)
    }

    override fun addSettingViews() {
        super.addSettingViews()
        val disableOthersSetting = question.customization.getSetting(Setting.Type.FREE_INPUT_DISABLES_OTHERS)
        // The listener is added only when the setting is enabled and a free-entry answer exists;
        // only the first such answer is used.
        if (disableOthersSetting?.isEnabled == true) {
            val freeEntryAnswer = question.answers.firstOrNull { it.freeEntry }
            if (freeEntryAnswer != null) {
                // Checking the free-entry answer unchecks all the others, and checking any other
                // answer unchecks the free-entry one. For example, with A, B and free entry F,
                // checking F after A leaves only F checked; unchecking does nothing.
                answerCheckedEvent.listeners.add { answer, checked ->
                    if (checked) {
                        if (answer.freeEntry) {
                            question.answers.filter { it.freeEntry.not() }
                                .forEach { setItemChecked(it.id, false) }
                        } else {
                            setItemChecked(freeEntryAnswer.id, false)
                        }
                    }
                }
            }
        }
    }
}
