package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.android.wizardold.objects.Question

/** Where an old-wizard slide sends what changes on its questions: answers set, reset or removed, questions shown or hidden. */
interface QuestionStateListener {
    fun setProgressVisible(visible: Boolean)
    fun setAnswerOptions(question: Question, options: List<SuggestItem3>)
    fun showQuestion(question: Question)
    fun hideQuestion(question: Question)
    fun setTextAnswer(question: Question, text: String)
    fun setAnswerText(question: Question, text: String)
    fun setTimeAnswer(question: Question, time: DateTime)
    fun setDateAnswer(question: Question, date: DateTime)
    fun saveAnswer(question: Question, answer: Answer2)
    fun setAnswerValue(question: Question, answer: Answer2)
    fun removeAnswer(question: Question)
    fun clearAnswer(question: Question)
    fun resetAnswer(question: Question)
}
