package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** The field of a code question: the code typed so far, where the code was sent, its placeholder. */
data class QuestionCodeItem(
    val id: Int,
    val code: String,
    val destination: String?,
    val placeholder: String?,
    val error: Boolean,
    val isAdditional: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_CODE_PIN
}
