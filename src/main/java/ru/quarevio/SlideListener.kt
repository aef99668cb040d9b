/*
 * Callbacks from old-wizard question views to whatever drives the slide. Every callback but
 * onWizardContextReceived carries the Question it concerns; that one passes raw JSON instead.
 */
package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.android.wizardold.objects.Question

/** What the questions of an old-wizard slide report. */
interface SlideListener {
    fun onQuestionCompleted(question: Question)
    fun onAnswerSelected(question: Question, answer: AnswerOption)
    fun onAnswerDeselected(question: Question, answer: AnswerOption)
    fun onDateSelected(question: Question, time: DateTime)
    fun onDateDeselected(question: Question, time: DateTime)
    /**
     * This overload takes the date as a string, while the one above takes a DateTime; Kotlin picks
     * between them by the argument's type.
     */
    fun onDateSelected(question: Question, date: String)
    fun onSuggestItemsSelected(question: Question, items: List<LegacySuggestItem>)
    fun onFileChosen(question: Question)
    fun onInputTypingBegun(question: Question)
    fun onTextEditFieldCompleted(question: Question, text: String)
    fun onLocationPermissionGranted(question: Question)
    fun onLocationPermissionRequested(question: Question)
    fun onWizardContextReceived(json: String)
}
