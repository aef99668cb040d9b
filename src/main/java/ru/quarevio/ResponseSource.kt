package ru.quarevio

import ru.quarevio.android.wizardold.objects.Question

/** The answer that one old-wizard question view holds now. */
interface ResponseSource {
    val questionId: String
    val response: QuestionResponse?
}

/** Told when a question is answered and may move the slide on. */
interface QuestionCompletedListener {
    fun onQuestionCompleted(question: Question)
}

typealias QuestionResponse = Response2

typealias AnswerOption = Answer2

typealias WizardGlobalInfo = Context2
