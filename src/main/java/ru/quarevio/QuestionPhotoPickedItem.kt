/*
 * Carries a file question's id and its attached files as a single row; as a data class, two rows
 * with equal id and files compare equal.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** The files attached to a file question. */
data class QuestionPhotoPickedItem(val id: Int, val files: List<Answer.FileAnswer>) : ListItem {
    override val type get() = ItemType.QUESTION_PHOTO_PICKED
}
