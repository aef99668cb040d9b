/*
 * Row state for one variant; as a data class, it equals another row only when every constructor
 * field matches.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A variant row of a static choice question. */
data class StaticChoiceVariantItem(
    val questionId: Int,
    val variantId: Int,
    val text: String,
    val isChecked: Boolean,
    val rightComment: String? = null,
    val leftComment: String? = null,
    val isEnabled: Boolean = true,
    val hasAdditionalSpace: Boolean = false,
    val isRadio: Boolean = false
) : ListItem {
    /**
     * isRadio picks the view type: the mapper sets it for single-answer questions, giving radio
     * buttons, and otherwise checkboxes.
     */
    override val type get() = if (isRadio) ItemType.QUESTION_STATIC_CHOICE_RADIO_BUTTON_VARIANT else ItemType.QUESTION_STATIC_CHOICE_CHECKBOX_VARIANT
}
