package ru.quarevio

import ru.quarevio.android.wizardold.objects.Question

/** Told when a question is answered and may move the slide on. */
interface QuestionCompletedListener {
    fun onQuestionCompleted(question: Question)

    /** The answer changed (a tag chosen or removed). */
    fun onQuestionChanged(question: Question) {}
}
