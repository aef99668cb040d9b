package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A file question with nothing attached yet: the button that opens the picker. */
data class QuestionFileEmptyItem(val id: Int, val error: Boolean) : ListItem {
    override val type get() = ItemType.QUESTION_PHOTO_EMPTY
}
