/*
 * Shows a slide's title and applies its settings to the view, either at once or after the view
 * reports ready when the slide is large. It forwards every question and answer callback to the
 * shared listener without change. The viewInitialized flag links applySettings, onViewReady,
 * onDestroy and state restore, so settings are applied once per view. Answers flow from the view
 * through the response mapper into the caller's responses map, which is also saved to and read
 * from the Bundle.
 */
package ru.quarevio.android.wizardold.slide.base.presentation

import android.os.Bundle
import org.joda.time.DateTime
import ru.quarevio.AnswerOption
import ru.quarevio.BasePresenter
import ru.quarevio.QuestionController
import ru.quarevio.QuestionStateListener
import ru.quarevio.QuestionResponse
import ru.quarevio.ResponseMapper
import ru.quarevio.LegacySlide
import ru.quarevio.SlideHelper
import ru.quarevio.SlidePresenter
import ru.quarevio.SlideRouter
import ru.quarevio.SlideView
import ru.quarevio.LegacySuggestItem
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.runWithView

/**
 * The responses map belongs to the caller and is cleared and refilled in place, so anyone holding
 * the same map sees the latest saved answers.
 */
abstract class BaseSlidePresenter<View : SlideView>(
    view: View,
    router: SlideRouter,
    private val responseMapper: ResponseMapper,
    protected val slideHelper: SlideHelper,
    protected val slideData: LegacySlide,
    private val responses: HashMap<String, QuestionResponse>,
    protected val listener: QuestionStateListener
) : BasePresenter<View, SlideRouter>(view, router),
    SlidePresenter, QuestionStateListener {

    /**
     * Subclasses may override this list, and applySettings reads it through the property, so an
     * override changes what is applied.
     */
    open val settings: List<Setting> = slideData.settings.settings
    /**
     * Becomes true once applySettings has run; it stops onViewReady from applying settings a
     * second time.
     */
    var viewInitialized: Boolean = false

    final override fun getResponseFor(question: Question): QuestionController? {
        // Matches by question equality and returns null when no controller on the view holds that
        // question.
        return view.getQuestionControllers().find { it.question == question }
    }

    /**
     * Предзаполняем вопросы элементами настроек, если приоритет их типа не NONE
     */
    fun applySettings() {
        // Runs first so a subclass can adjust the settings before the loop reads them.
        prepareSettings()
        settings.forEach {
            // A non-empty short hint goes only to showShortHint, whatever its priority; an empty
            // one falls through to the priority check.
            if (it.type == Setting.Type.HINT_SHORT && it.value.isNotEmpty()) {
                // устанавливаем короткий хинт, если он не пустой
                view.showShortHint(it.value)
            } else if (it.type.priority != Setting.Priority.NONE) {
                // The whole list is passed so the view can look at other settings while applying
                // this one.
                view.applySetting(it, settings)
            }
        }
        viewInitialized = true
    }

    final override fun onViewReady() {
        // Does nothing if showSlide already applied settings directly; it acts only on the
        // deferred path.
        view.takeIf { viewInitialized.not() }?.let { slideView ->
            runWithView(slideView) {
                applySettings()
                // Hides the loading indicator that showSlide turned on for large slides.
                view.showLoading(false)
            }
        }
    }

    fun saveResponses() {
        val mappedResponses = responseMapper.mapResponses(slideData, view.getResponseItems())
        // Clearing first drops responses the mapper no longer returns, instead of leaving stale
        // entries.
        responses.clear()
        responses.putAll(mappedResponses)
    }

    final override fun showSlide() {
        // A null or empty title leaves the view's current title unchanged.
        slideData.title.takeIf { it.isNullOrEmpty().not() }?.let { view.setTitle(it) }
        var anwsersCount = 0

        // Each question adds its answer count plus one for itself; for example, three questions
        // with six answers each give 21.
        slideData.questions.forEach { question ->
            anwsersCount += question.answers.size + 1
        }

        // Above 20, loading is shown and settings wait for onViewReady; exactly 20 or fewer are
        // applied at once.
        if (anwsersCount > 20) {
            view.showLoading(true)
        } else {
            applySettings()
        }
    }

    override fun onStart() {
    }

    final override fun onStop() {
    }

    final override fun onUpdate() {
    }

    final override fun onDestroy() {
        // Resetting the flag makes the next view get its settings again; the current answers are
        // saved before the view goes away.
        viewInitialized = false
        saveResponses()
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        // Without the key, the map and the flag are left untouched.
        if (bundle.containsKey("savedResponses")) {
            responses.clear()
            // Entries are keyed by id, and a later entry with the same id overwrites an earlier
            // one; a null list leaves the map empty.
            bundle.getParcelableArrayList<QuestionResponse>("savedResponses")?.associateByTo(responses) { it.id }
            // Forces settings to be applied again when the recreated view reports ready.
            viewInitialized = false
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        // Reads the current view answers first so the bundle holds the latest state.
        saveResponses()
        bundle.putParcelableArrayList("savedResponses", ArrayList(responses.values))
        bundle.putBoolean("viewInitialized", viewInitialized)
    }

    /**
     * From here on, every callback is passed straight to the listener; being final, subclasses
     * cannot change this forwarding.
     */
    final override fun setProgressVisible(visible: Boolean) {
        listener.setProgressVisible(visible)
    }

    final override fun setAnswerOptions(question: Question, options: List<LegacySuggestItem>) {
        listener.setAnswerOptions(question, options)
    }

    final override fun showQuestion(question: Question) {
        listener.showQuestion(question)
    }

    final override fun hideQuestion(question: Question) {
        listener.hideQuestion(question)
    }

    final override fun setTextAnswer(question: Question, text: String) {
        listener.setTextAnswer(question, text)
    }

    final override fun setAnswerText(question: Question, text: String) {
        listener.setAnswerText(question, text)
    }

    final override fun setTimeAnswer(question: Question, time: DateTime) {
        listener.setTimeAnswer(question, time)
    }

    final override fun setDateAnswer(question: Question, date: DateTime) {
        listener.setDateAnswer(question, date)
    }

    final override fun saveAnswer(question: Question, answer: AnswerOption) {
        listener.saveAnswer(question, answer)
    }

    final override fun setAnswerValue(question: Question, answer: AnswerOption) {
        listener.setAnswerValue(question, answer)
    }

    final override fun removeAnswer(question: Question) {
        listener.removeAnswer(question)
    }

    final override fun clearAnswer(question: Question) {
        listener.clearAnswer(question)
    }

    final override fun resetAnswer(question: Question) {
        listener.resetAnswer(question)
    }

    final override fun onDateSelected(question: Question, date: DateTime) = listener.onDateSelected(question, date)

    final override fun onTypingBegun(question: Question) = listener.onTypingBegun(question)

    final override fun onAnswerChecked(question: Question, answer: AnswerOption) = listener.onAnswerChecked(question, answer)

    final override fun onAnswerUnchecked(question: Question, answer: AnswerOption) = listener.onAnswerUnchecked(question, answer)

    final override fun onTextEntered(question: Question, text: String) = listener.onTextEntered(question, text)

    final override fun onSuggestItemsSelected(question: Question, items: List<LegacySuggestItem>) = listener.onSuggestItemsSelected(question, items)

    final override fun onQuestionCompleted(question: Question) = listener.onQuestionCompleted(question)

    final override fun onDateTimeSelected(question: Question, time: DateTime) = listener.onDateTimeSelected(question, time)

    final override fun onDateTimeDeselected(question: Question, time: DateTime) = listener.onDateTimeDeselected(question, time)

    final override fun onLocationFlowStarted(question: Question) = listener.onLocationFlowStarted(question)

    final override fun onLocationFlowFinished(question: Question) = listener.onLocationFlowFinished(question)

    final override fun onMapScrollingStateChanged(isMapScrolling: Boolean) = listener.onMapScrollingStateChanged(isMapScrolling)

    /**
     * The base slide reports itself invalid unless a subclass overrides this.
     */
    override fun isValid() = false

    override fun checkVisibleQuestions() {
    }

    abstract fun prepareSettings()

    /**
     * Returns null when there is no response for the key; the value reflects the last save or
     * restore.
     */
    fun getResponse(key: String) = responses[key]
}
