/*
 * Declares two groups of calls on one listener: commands that change a question's answer or
 * visibility, and the events its question views report. All but two calls take the Question they
 * concern.
 */
package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.android.wizardold.objects.Question

/** Where an old-wizard slide sends what changes on its questions: answers set, reset or removed, questions shown or hidden. */
interface QuestionStateListener {
    /**
     * Takes no question, unlike the other commands here.
     */
    fun setProgressVisible(visible: Boolean)
    fun setAnswerOptions(question: Question, options: List<LegacySuggestItem>)
    fun showQuestion(question: Question)
    fun hideQuestion(question: Question)
    fun setTextAnswer(question: Question, text: String)
    fun setAnswerText(question: Question, text: String)
    fun setTimeAnswer(question: Question, time: DateTime)
    fun setDateAnswer(question: Question, date: DateTime)
    fun saveAnswer(question: Question, answer: AnswerOption)
    fun setAnswerValue(question: Question, answer: AnswerOption)
    fun removeAnswer(question: Question)
    fun clearAnswer(question: Question)
    fun resetAnswer(question: Question)

    // What the slide's question views report, as their factory hands it on.
    fun onDateSelected(question: Question, date: DateTime)
    fun onTypingBegun(question: Question)
    fun onAnswerChecked(question: Question, answer: AnswerOption)
    fun onAnswerUnchecked(question: Question, answer: AnswerOption)
    fun onTextEntered(question: Question, text: String)
    fun onSuggestItemsSelected(question: Question, items: List<LegacySuggestItem>)
    fun onQuestionCompleted(question: Question)
    /**
     * Selection and deselection of a date-time arrive as separate calls, each with the DateTime
     * concerned.
     */
    fun onDateTimeSelected(question: Question, time: DateTime)
    fun onDateTimeDeselected(question: Question, time: DateTime)
    fun onLocationFlowStarted(question: Question)
    fun onLocationFlowFinished(question: Question)
    /**
     * Takes no question: the flag alone says whether the map is being scrolled now.
     */
    fun onMapScrollingStateChanged(isMapScrolling: Boolean)
}
