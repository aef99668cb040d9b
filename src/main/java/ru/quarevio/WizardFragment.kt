package ru.quarevio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import org.joda.time.DateTime
import ru.quarevio.android.wizardold.core.domain.WizardInteractor
import ru.quarevio.android.wizardold.core.presentation.WizardPresenter
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.slide.photovalidation.presentation.view.PhotoValidationSlideFragment
import ru.quarevio.android.wizardold.suggest.SuggestActivity
import ru.quarevio.android.wizardold.taggedsuggest.module.TaggedSuggestActivity
import ru.quarevio.android.wizardold.taggedsuggest.question.presentation.view.WizardTaggedSuggestQuestionView
import ru.quarevio.android.wizardold.timetable.module.TimeTableActivity
import ru.quarevio.android.wizardold.views.BaseWizardView
import ru.quarevio.android.wizardold.views.DateQuestionView
import ru.quarevio.android.wizardold.views.WizardCheckboxGroupView
import ru.quarevio.android.wizardold.views.WizardSuggestView
import ru.quarevio.android.wizardold.views.WizardTextEditView
import ru.quarevio.android.wizardold.views.WizardTimeTableView
import ru.quarevio.android.wizardold.views.map.presentation.view.WizardMapView
import ru.quarevio.client.R

/**
 * The old wizard's screen: the current slide's questions (checkbox, text-area, suggest, date and
 * time-table questions in their question views, a plain text field for the others), with Next
 * and Back; a suggest question opens the suggest screen, or the tagged one when it has a tags
 * source; a map question takes a place on the host's map. It runs a WizardPresenter over a
 * WizardInteractor made from WizardComponentHolder's dependencies; the host activity is the router.
 */
class WizardFragment : BaseFragment3(), WizardView, SlideObserver, SlideRouter, SlideHelper, QuestionStateListener {

    private lateinit var presenter: WizardPresenter
    private var fields = LinkedHashMap<Question, EditText>()
    private val hints = HashMap<Question, TextView>()
    /** The slides shown so far, by number, each with its fields: Back shows an earlier one again. */
    private val slides = sortedMapOf<Int, Pair<View, LinkedHashMap<Question, EditText>>>()
    private var views = LinkedHashMap<Question, BaseWizardView>()
    private val slideViews = HashMap<Int, LinkedHashMap<Question, BaseWizardView>>()
    private var progress: ProgressBar? = null
    private var errorText: TextView? = null
    private var slideNumber: TextView? = null
    private var container: LinearLayout? = null
    private var nextButton: Button? = null
    private var backButton: View? = null
    /** The photo-validation slides shown so far, by number, and the one on screen. */
    private val photoSlides = HashMap<Int, PhotoValidationSlideFragment>()
    private var photoSlide: PhotoValidationSlideFragment? = null
    /** Puts the slide's own Next label back. */
    private var slideLabel: () -> Unit = {}

    override fun providePresenter(): Presenter = presenter

    /** The time table's result: the slots chosen for one answer of a time-table question. */
    private val timeTable = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data?.takeIf { result.resultCode == Activity.RESULT_OK } ?: return@registerForActivityResult
        (views.values.find { it.questionId == data.getStringExtra("question_id") } as? WizardTimeTableView)
            ?.onSlotsChanged(data.getStringExtra("answer_id")!!, data.getIntegerArrayListExtra("chosenItems").orEmpty())
    }

    /** The suggest screen's result: the items chosen for a suggest question. */
    private val suggest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data?.takeIf { result.resultCode == Activity.RESULT_OK } ?: return@registerForActivityResult
        val chosen = data.getParcelableArrayListExtra<SuggestItem3>("chosenItems").orEmpty()
        when (val view = views.values.find { it.questionId == data.getStringExtra("question_id") }) {
            is WizardSuggestView -> view.setData(chosen)
            is WizardTaggedSuggestQuestionView -> view.viewOutput.onSuggestionsChosen(chosen)
            is WizardMapView -> view.setData(chosen.map { SuggestItem2(it.id, it.title, location = WizardMapPresenter.locationOf(it.extra)) })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val component = WizardComponentHolder.component ?: error("Start the old wizard through OldWizard.start")
        val interactor = WizardInteractor({ presenter }, component.requestClient, component.params, null, IconCache())
        presenter = WizardPresenter(
            this, requireActivity() as WizardRouter, interactor, emptySet(), null, component.errorHandler(), null,
            component.params, WizardOptions(), true, false,
            ErrorMapper { it.message ?: getString(R.string.responses_submit_failed) },
        )
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = presenter.onBackPressed()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wizard_old, container, false).also { root ->
            progress = root.findViewById(R.id.wizard_progress)
            errorText = root.findViewById(R.id.wizard_error)
            slideNumber = root.findViewById(R.id.wizard_slide_number)
            this.container = root.findViewById(R.id.wizard_slide_container)
            nextButton = root.findViewById<Button>(R.id.wizard_next_button).apply { setOnClickListener { presenter.onNextClick() } }
            backButton = root.findViewById<View>(R.id.wizard_back_button).apply { setOnClickListener { presenter.onBackPressed() } }
        }

    override val slideObserver: SlideObserver get() = this

    override val responses: LinkedHashMap<String, Response2>
        get() = LinkedHashMap<String, Response2>().apply {
            fields.forEach { (question, field) ->
                val text = field.text.toString()
                if (text.isNotBlank()) put(question.id, Response2(question.id, listOf(ResponseItem(question.id, text))))
            }
            views.values.filter { it.isAnswered() }.forEach { view -> view.response?.let { put(view.questionId, it) } }
            photoSlide?.presenter?.collectAnswers()?.let(::putAll)
        }

    override val isBusy = false

    override val isValid: Boolean
        get() = isPhotoValid() and fields.keys.filter { it.requirement.isRequired && fields[it]!!.text.isBlank() }
            .onEach { getController(it).showError() }
            .isEmpty() and views.values.map { it.validate() }.all { it }

    override fun cancelPending() {}

    /** Next first goes to the photo slide (to validate the photo chosen, or to offer the sources); then its answer must have passed. */
    private fun isPhotoValid(): Boolean {
        val photo = photoSlide?.presenter ?: return true
        if (photo.isValid()) {
            photo.uploadPhoto()
            return false
        }
        return photo.isValid2()
    }

    override fun getController(question: Question) = views[question] ?: object : QuestionController {
        override val question = question

        override fun showError() {
            fields[question]?.error = question.requirement.checks[Requirement.CheckType.REQUIRED]
                ?: getString(R.string.wold_required_question)
        }

        override fun showHints(hints: HintsModel) {
            this@WizardFragment.hints[question]?.text = hints.message.orEmpty()
        }
    }

    override fun setWizardContext(json: String) {}

    override fun startSync() {}

    override fun hideKeyboard() {
        view?.let(ViewActions::hideKeyboard)
    }

    override fun setContentEnabled(enabled: Boolean) {
        nextButton?.isEnabled = enabled
    }

    override fun showSyncIndicator() = showProgress(true)

    override fun showProgress(show: Boolean) {
        progress?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showError(message: String) = showErrorMessage(message)

    override fun showErrorMessage(message: String) {
        errorText?.apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    override fun showErrorRes(messageRes: Int) = showErrorMessage(getString(messageRes))

    override fun showSlideNumber(number: Int, previous: Boolean) {
        slideNumber?.text = number.toString()
        slides[number]?.let { (shown, shownFields) ->
            slides.values.forEach { (view, _) -> view.visibility = if (view === shown) View.VISIBLE else View.GONE }
            fields = shownFields
            views = slideViews[number] ?: LinkedHashMap()
            photoSlide = photoSlides[number]
        }
    }

    override fun resetSlideState() {
        errorText?.visibility = View.GONE
        fields.values.forEach { it.error = null }
        views.values.forEach { it.clearError() }
    }

    override fun setNextButtonLabel(label: String) {
        nextButton?.text = label
        slideLabel = { nextButton?.text = label }
    }

    override fun setNextButtonLabelRes(labelRes: Int) {
        nextButton?.setText(labelRes)
        slideLabel = { nextButton?.setText(labelRes) }
    }

    override fun showDoneButton() = slideLabel()

    override fun setButtonText(text: Int) {
        nextButton?.setText(text)
    }

    override fun handlePhotoCleared() = resetSlideState()

    override fun setProgressVisible(visible: Boolean) = showProgress(visible)

    override fun setAnswerOptions(question: Question, options: List<SuggestItem3>) {
        (views[question] as? WizardSuggestView)?.setData(options)
    }

    override fun showQuestion(question: Question) {
        (views[question] ?: fields[question])?.visibility = View.VISIBLE
    }

    override fun hideQuestion(question: Question) {
        (views[question] ?: fields[question])?.visibility = View.GONE
    }

    override fun setTextAnswer(question: Question, text: String) = setAnswer(question, ResponseItem(value = text))

    override fun setAnswerText(question: Question, text: String) = setTextAnswer(question, text)

    override fun setTimeAnswer(question: Question, time: DateTime) = setAnswer(question, ResponseItem(value = time.toString("HH:mm")))

    override fun setDateAnswer(question: Question, date: DateTime) = setAnswer(question, ResponseItem(value = date.toLocalDate().toString()))

    override fun saveAnswer(question: Question, answer: Answer2) = setAnswer(question, ResponseItem(answer.id, answer.name))

    override fun setAnswerValue(question: Question, answer: Answer2) = saveAnswer(question, answer)

    override fun removeAnswer(question: Question) = resetAnswer(question)

    override fun clearAnswer(question: Question) = resetAnswer(question)

    /** The question's answer is taken off, and the slide's errors with it (a new photo was chosen, say). */
    override fun resetAnswer(question: Question) {
        views[question]?.setResponse(Response2(question.id))
        fields[question]?.text = null
        resetSlideState()
    }

    private fun setAnswer(question: Question, item: ResponseItem) {
        views[question]?.setResponse(Response2(question.id, listOf(item)))
        fields[question]?.setText(item.value)
    }

    override fun setBackArrowVisible(visible: Boolean) {
        backButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setInteractive(interactive: Boolean, animate: Boolean) = setContentEnabled(interactive)

    override fun clearSlide() {
        errorText?.visibility = View.GONE
    }

    override fun showSlideContent(slide: Slide2, responses: Map<String, Response2>, globalInfo: Context2, backEnabled: Boolean) {
        val root = container ?: return
        slides.tailMap(slide.number).values.forEach { (view, _) -> root.removeView(view) }
        slides.tailMap(slide.number).clear()
        slideViews.keys.removeAll { it >= slide.number }
        photoSlides.keys.filter { it >= slide.number }.forEach { childFragmentManager.beginTransaction().remove(photoSlides.remove(it)!!).commitNow() }
        photoSlide = null
        slides.values.forEach { (view, _) -> view.visibility = View.GONE }
        val container = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        root.addView(container)
        fields = LinkedHashMap()
        slides[slide.number] = container to fields
        views = LinkedHashMap()
        slideViews[slide.number] = views
        // A photo-validation slide runs in its own screen inside this one.
        if (slide.questions.any { it.type == Question.Type.PHOTO_VALIDATION }) {
            container.id = View.generateViewId()
            photoSlide = PhotoValidationSlideFragment.newInstance(slide, responses.values, globalInfo).also {
                photoSlides[slide.number] = it
                childFragmentManager.beginTransaction().add(container.id, it).commitNow()
            }
        }
        slide.questions.filter { it.type != Question.Type.HIDDEN && it.type != Question.Type.PHOTO_VALIDATION }.forEach { question ->
            if (question.type in setOf(Question.Type.CHECKBOX, Question.Type.TEXT_AREA, Question.Type.SUGGEST, Question.Type.DATE, Question.Type.TIME_TABLE, Question.Type.MAP_SUGGEST)) {
                val view = when (question.type) {
                    Question.Type.CHECKBOX -> WizardCheckboxGroupView(requireContext())
                    Question.Type.SUGGEST -> {
                        val settings = question.customization
                        val listener = OnSuggestClickListener { context, chosen ->
                            if (settings.getSetting(Setting.Type.TAGS_DATA_SOURCE) == null) {
                                suggest.launch(SuggestActivity.createIntent(requireContext(), context.copy(source = globalInfo.wizardId), chosen))
                            } else {
                                val tagged = context.copy(source = globalInfo.wizardId, emptyResultsMessage = settings.getSetting(Setting.Type.EMPTY_RESULTS_ERROR_TEXT)?.value)
                                suggest.launch(Intent(requireContext(), TaggedSuggestActivity::class.java)
                                    .putExtra("ex_suggest_context", tagged).putExtra("ex_pre_chosen_items", ArrayList(chosen)))
                            }
                        }
                        // A question with a tags source chooses its items as tags, with example tags beside them.
                        if (settings.getSetting(Setting.Type.TAGS_DATA_SOURCE) == null) WizardSuggestView(requireContext()).apply { onSuggestClickListener = listener }
                        else WizardTaggedSuggestQuestionView(requireContext()).apply { onSuggestClickListener = listener }
                    }
                    Question.Type.DATE -> DateQuestionView(requireContext())
                    // A place: on the host's map, or picked in the place search where the host has one.
                    Question.Type.MAP_SUGGEST -> WizardMapView(requireContext()).apply {
                        val component = WizardComponentHolder.component
                        setMapViewCallback(component?.mapViewCallback(requireContext()))
                        if (component?.mapSuggestCallback() != null) setOnSuggestClickListener { context, chosen ->
                            suggest.launch(SuggestActivity.createIntent(requireContext(), context.copy(source = globalInfo.wizardId), chosen))
                        }
                    }
                    Question.Type.TIME_TABLE -> WizardTimeTableView(requireContext()).apply {
                        timeTableClickListener = TimeTableClickListener { context ->
                            timeTable.launch(Intent(requireContext(), TimeTableActivity::class.java).putExtra("time_table_context", context))
                        }
                    }
                    else -> WizardTextEditView(requireContext())
                }
                views[question] = view.apply {
                    tag = question.id
                    bindQuestion(question, globalInfo)
                    setResponse(responses[question.id] ?: Response2(question.id, question.defaultAnswers))
                    container.addView(this)
                }
                return@forEach
            }
            container.addView(TextView(requireContext()).apply { text = question.title })
            if (question.type == Question.Type.INFO) return@forEach
            val value = responses[question.id]?.items?.firstOrNull()?.value ?: question.defaultAnswers.firstOrNull()?.value
            fields[question] = EditText(requireContext()).apply {
                tag = question.id
                hint = question.placeholder
                setText(value)
                setOnEditorActionListener { _, _, _ ->
                    presenter.onQuestionCompleted(question)
                    true
                }
                container.addView(this)
            }
            hints[question] = TextView(requireContext()).also(container::addView)
        }
        backButton?.isEnabled = backEnabled
    }
}
