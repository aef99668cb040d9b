package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import ru.quarevio.android.wizard.impl.objects.questions.FreeEntryType

/** The variant of a static choice question whose choice takes free text: its text, hint, check, comments, input type and limits. */
data class StaticChoiceFreeEntryItem(
    val questionId: Int,
    val answerId: Int,
    val text: String?,
    val hint: String?,
    val checked: Boolean,
    val rightComment: String? = null,
    val leftComment: String? = null,
    val inputType: FreeEntryType? = FreeEntryType.TEXT,
    val enabled: Boolean = true,
    val additionalSpaceVisible: Boolean = false,
    val highlighted: Boolean = false,
    val maxTextLength: Int = -1,
    val showLimitOn: Int = -1,
    val isRadio: Boolean = false
) : ListItem {
    override val type get() = if (isRadio) ItemType.QUESTION_STATIC_CHOICE_RADIO_BUTTON_FREE_ENTRY else ItemType.QUESTION_STATIC_CHOICE_CHECKBOX_FREE_ENTRY
}
