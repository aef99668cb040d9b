/*
 * Base controller for a single question: it holds the question, the answers of type A that belong
 * to it, and an optional error hint. setQuestionAndAnswers must be called before anything reads
 * the question. buildItems passes the question, answers, hint and extra data to the subclass
 * mapper. validate and onError decide whether a problem becomes the stored hint or goes to the
 * view. Debounced actions run as coroutines launched in this controller's own scope.
 */
package ru.quarevio.android.wizard.impl.questions.base

import android.os.Parcelable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.quarevio.Controller
import ru.quarevio.ControllerEvent
import ru.quarevio.ControllerState
import ru.quarevio.DialogResult
import ru.quarevio.ErrorReporter
import ru.quarevio.HintInfo
import ru.quarevio.ListItem
import ru.quarevio.ListUtils
import ru.quarevio.PickerHelper
import ru.quarevio.QuestionMapper
import ru.quarevio.QuestionError
import ru.quarevio.SlideState
import ru.quarevio.ValidationResult
import ru.quarevio.QuestionViewState
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.ErrorLevel
import ru.quarevio.android.wizard.impl.objects.questions.Question

/**
 * Implements CoroutineScope by reusing the context of the given scope, so launch inside
 * doDebounced starts children of that scope.
 */
abstract class BaseQuestionController<Q : Question, A : Answer, E : ControllerEvent>(
    private val scope: CoroutineScope,
) : Controller, CoroutineScope {

    private var question: Q? = null
    protected var error: HintInfo? = null
    protected val answers = ArrayList<A>()

    /**
     * Очередь задач с таймаутом
     */
    private var debounceJobs = LinkedHashMap<String, DebouncedJob>()

    /**
     * Хэндлер контроллера
     */
    private val errorHandler = ErrorHandler()

    /**
     * The action property holds the onCancel callback, not the debounced work; cancelDebounceJobs
     * invokes it.
     */
    internal class DebouncedJob(val job: Job, val action: () -> Unit)

    /**
     * Обрабатываем исключения в очереди задач с таймаутом
     */
    private inner class ErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
        // Installed only on debounced launches, and forwards their exceptions to the subclass
        // reporter.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            getErrorReporter().report(exception)
        }
    }

    abstract fun bindEvent(event: E)
    abstract fun getView(): PickerHelper
    abstract fun getConfig(): SlideState
    abstract fun getAnswerMapper(): QuestionMapper
    abstract fun getErrorReporter(): ErrorReporter

    open fun restoreState(state: Parcelable?) {
    }

    open fun saveState(): Parcelable? = null

    open fun findError(): QuestionError? {
        return getQuestion().checks.find { it is QuestionError.Required }
    }

    /**
     * Глобальный слушатель событий
     */
    final override fun onEvent(event: ControllerEvent) {
        bindEvent(event as E)
    }

    /**
     * The incoming hint becomes the current error before the subclass restores its saved state.
     */
    final override fun setup(hint: HintInfo?, state: Parcelable?) {
        this.error = hint
        restoreState(state)
    }

    /**
     * A null list leaves the current answers untouched. Otherwise only answers whose type is in
     * question.answerTypes and that cast to A are kept. For example, [text, photo] with
     * answerTypes {text} keeps only the text answer.
     */
    override fun setQuestionAndAnswers(question: Question, answers: List<Answer>?) {
        this.question = question as Q
        if (answers != null) {
            ListUtils.setItems(
                this.answers,
                answers.filter { question.answerTypes.contains(it.type) }.mapNotNull { it as? A }
            )
        }
    }

    override fun onDialogResult(dialogId: String, result: DialogResult) = Unit

    override fun onDetached() = Unit

    override fun onStop() = Unit

    final override fun buildItems(): List<ListItem> {
        return getAnswerMapper().map(getQuestion(), answers, error, getExtraData())
    }

    protected open fun getExtraData(): QuestionViewState? = null

    protected fun removeAnswer(answer: A) {
        answers.remove(answer)
    }

    /**
     * Stops after the first match, so at most one answer is removed.
     */
    protected fun removeAnswer(filter: (A) -> Boolean) {
        val iterator = answers.iterator()
        while (iterator.hasNext()) {
            if (filter(iterator.next())) {
                iterator.remove()
                break
            }
        }
    }

    /**
     * Проверить наличие ошибок ввода
     */
    protected fun hasError(): Boolean {
        return error != null
    }

    protected fun setError(message: String) {
        error = HintInfo(message)
    }

    protected fun isAnswersContains(filter: (A) -> Boolean): Boolean {
        return answers.any(filter)
    }

    /**
     * The message is stored as a hint only when errors are enabled; otherwise it is shown and not
     * kept.
     */
    override fun onError(message: String) {
        if (isErrorEnabled()) {
            setError(message)
            getView().showError()
        } else {
            getView().showMessage(message)
        }
    }

    abstract fun isErrorEnabled(): Boolean

    /**
     * Only a Required check at level ERROR with no answers fails. With errors enabled, the hint is
     * set and the result carries null. With them disabled, the result carries the error itself.
     * Any other case returns ValidationResult(true).
     */
    override fun validate(): ValidationResult {
        var error = findError()
        val hasAnswers = hasAnswers()
        if (error != null && error.level == ErrorLevel.ERROR && !hasAnswers) {
            if (isErrorEnabled()) {
                setError(error.message)
                error = null
            }
            return ValidationResult(error)
        }
        return ValidationResult(true)
    }

    protected fun setAnswer(answer: A) {
        answers.clear()
        answers.add(answer)
    }

    protected fun setAnswers(answers: List<A>) {
        ListUtils.setItems(this.answers, answers)
    }

    protected fun addAnswer(answer: A) {
        answers.add(answer)
    }

    protected fun getAnswerLimit() = getConfig().answerLimit

    protected fun getSettings() = getConfig().settings

    protected open fun hasAnswers() = answers.isNotEmpty()

    /**
     * Throws IllegalStateException until setQuestionAndAnswers has run.
     */
    protected fun getQuestion() = checkNotNull(question) {
        "Question is null. Invoke `setQuestion` before use question"
    }

    /**
     * Throws NoSuchElementException when there are no answers.
     */
    protected fun getFirstAnswer(): A = answers.first()


    /**
     * Returns the live list rather than a copy, so later edits show through.
     */
    final override fun currentAnswers(): List<A> = answers

    final override fun snapshot(): ControllerState =
        ControllerState(answers, error, saveState())

    fun getTitle(): String = getConfig().title

    final override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Reusing a key cancels the pending job without calling its onCancel. For example, two calls
     * 100 ms apart with the default 300 ms delay run only the second action, about 400 ms after
     * the first call.
     */
    protected fun doDebounced(
        key: String = "debounce",
        delay: Long = 300,
        onCancel: () -> Unit = {},
        action: () -> Unit,
    ) {
        debounceJobs.remove(key)?.job?.cancel()
        debounceJobs[key] = DebouncedJob(
            launch(errorHandler) {
                delay(delay)
                action()
            }, onCancel
        )
    }

    private companion object

    /**
     * Entries are never removed when they finish, so onCancel also runs for keys whose action
     * already completed.
     */
    final override fun cancelDebounceJobs() {
        debounceJobs.forEach {
            it.value.job.cancel()
            it.value.action()
        }
        debounceJobs.clear()
    }

    override fun onCleared() {
        cancelDebounceJobs()
    }
}
