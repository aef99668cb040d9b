/*
 * Lists the events that a file question's views send to its controller: opening, adding, choosing
 * and removing files, resetting, and setting the answers.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer

/** What a file question's views send to its controller. */
sealed class QuestionFileEvent : ControllerEvent {
    class OpenFile(val url: String) : QuestionFileEvent()

    object AddClick : QuestionFileEvent()

    object Reset : QuestionFileEvent()

    class ImagesChosen(val urls: List<String>) : QuestionFileEvent()

    class DocumentsChosen(val urls: List<String>) : QuestionFileEvent()

    /**
     * Identifies the file by its url, which is how QuestionPhotoPickedViewHolder sends it.
     */
    class FileRemoved(val url: String) : QuestionFileEvent()

    class AnswersSet(val answers: List<Answer.FileAnswer>) : QuestionFileEvent()
}
