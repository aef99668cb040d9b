package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question

/** Turns a question, its answers and its error into the slide's rows. */
interface QuestionMapper {
    fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem>
}
