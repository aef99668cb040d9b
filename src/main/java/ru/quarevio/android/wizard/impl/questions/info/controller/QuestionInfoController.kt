/*
 * Plugs an info block into the base controller with the slide's config, picker and error reporter.
 * Every event is dropped, so nothing here adds or clears an answer, resets the error or notifies
 * the picker.
 */
package ru.quarevio.android.wizard.impl.questions.info.controller

import kotlinx.coroutines.CoroutineScope
import ru.quarevio.ControllerEvent
import ru.quarevio.ErrorReporter
import ru.quarevio.InfoAnswerMapper
import ru.quarevio.PickerHelper
import ru.quarevio.QuestionMapper
import ru.quarevio.SlideState
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

/** An info block of a slide: shown as its text, it takes no answer and reports nothing. */
internal class QuestionInfoController(
    private val config: SlideState,
    private val picker: PickerHelper,
    scope: CoroutineScope,
    private val errorReporter: ErrorReporter
) : BaseQuestionController<Question.InfoQuestion, Answer, ControllerEvent>(scope) {

    /**
     * Ignores every event, whatever its type.
     */
    override fun bindEvent(event: ControllerEvent) = Unit

    override fun getView() = picker

    override fun getConfig() = config

    override fun getAnswerMapper(): QuestionMapper = InfoAnswerMapper

    override fun getErrorReporter() = errorReporter

    override fun isErrorEnabled() = false
}
