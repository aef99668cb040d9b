/*
 * Runs the old wizard's slides inside one screen. Each slide built so far is kept as its own
 * vertical layout in the container, so Back can reveal it again without rebuilding it.
 * showSlideContent builds a slide and drops any slide at or after its number. showSlideNumber then
 * swaps the working maps (fields, views, photoSlide, uploadSlide) to that slide's own. responses,
 * isValid and the answer setters read only those working maps. The presenter drives all this
 * through the view, router and helper interfaces, and the question views' events flow back to it.
 */
package ru.quarevio

import android.app.Activity
import android.app.TimePickerDialog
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
import androidx.appcompat.app.AlertDialog
import org.joda.time.DateTime
import ru.quarevio.android.wizardold.core.domain.WizardInteractor
import ru.quarevio.android.wizardold.core.presentation.WizardPresenter
import ru.quarevio.android.wizardold.factories.WizardQuestionViewFactoryImpl
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.SlideCustomization
import ru.quarevio.android.wizardold.slide.photoupload.presentation.view.PhotoUploadSlideFragment
import ru.quarevio.android.wizardold.slide.photovalidation.presentation.view.PhotoValidationSlideFragment
import ru.quarevio.android.wizardold.suggest.SuggestActivity
import ru.quarevio.android.wizardold.taggedsuggest.module.TaggedSuggestActivity
import ru.quarevio.android.wizardold.taggedsuggest.question.presentation.view.WizardTaggedSuggestQuestionView
import ru.quarevio.android.wizardold.timetable.module.TimeTableActivity
import ru.quarevio.android.wizardold.views.BaseWizardView
import ru.quarevio.android.wizardold.views.WizardSuggestView
import ru.quarevio.android.wizardold.views.WizardTimeTableView
import ru.quarevio.android.wizardold.views.map.presentation.view.WizardMapView
import ru.quarevio.client.R

/**
 * The old wizard's screen: the current slide's questions in the views the question-view factory
 * makes (a plain text field for an input question), with Next and Back; a suggest question opens
 * the suggest screen, or the tagged one when it has a tags source; a map question takes a place on
 * the host's map; a photo slide runs in its own screen inside this one. It runs a WizardPresenter
 * over a WizardInteractor made from WizardComponentHolder's dependencies; the host activity is the router.
 */
class WizardFragment : LegacyPresenterFragment(), WizardView, SlideObserver, SlideRouter, SlideHelper, QuestionStateListener,
    PhotoActionsViewProvider, WizardSlideHost {

    /**
     * Set in onCreate before super.onCreate; providePresenter and every click handler read it, so
     * nothing may use it earlier.
     */
    private lateinit var presenter: WizardPresenter
    /**
     * The current slide's text fields, in question order. It is a var because showSlideNumber
     * swaps in another slide's map. The same map object is stored in slides, so fields added here
     * fill that slide's entry.
     */
    private var fields = LinkedHashMap<Question, EditText>()
    /**
     * Hint and title views of every question built so far, across all slides and keyed by
     * question; rebuilding a slide does not clear them.
     */
    private val hints = HashMap<Question, TextView>()
    private val titles = HashMap<Question, TextView>()
    /** The slides shown so far, by number, each with its fields: Back shows an earlier one again. */
    private val slides = sortedMapOf<Int, Pair<View, LinkedHashMap<Question, EditText>>>()
    /**
     * The current slide's factory-made question views. They are swapped like fields, and
     * slideViews holds the same map under the slide number.
     */
    private var views = LinkedHashMap<Question, BaseWizardView>()
    private val slideViews = HashMap<Int, LinkedHashMap<Question, BaseWizardView>>()
    /**
     * These views come from the layout and stay null until onCreateView runs.
     */
    private var progress: ProgressBar? = null
    private var errorText: TextView? = null
    private var retryButton: View? = null
    private var slideNumber: TextView? = null
    private var container: LinearLayout? = null
    private var nextButton: Button? = null
    private var backButton: View? = null
    /** The photo-validation slides shown so far, by number, and the one on screen. */
    private val photoSlides = HashMap<Int, PhotoValidationSlideFragment>()
    private var photoSlide: PhotoValidationSlideFragment? = null
    /** The photo-upload slides shown so far, by number, and the one on screen. */
    private val uploadSlides = HashMap<Int, PhotoUploadSlideFragment>()
    private var uploadSlide: PhotoUploadSlideFragment? = null
    /** Every question shown so far, by id: a suggest click finds its question here. */
    private val knownQuestions = HashMap<String, Question>()
    /**
     * The photo source listener while the source dialog is open; it is cleared once a source is
     * picked or the dialog is cancelled.
     */
    private var sourcesListener: PhotoPermissions.Listener? = null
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
        // A result without the list gives an empty list, so the view is set to no choice rather
        // than left as it was.
        val chosen = data.getParcelableArrayListExtra<LegacySuggestItem>("chosenItems").orEmpty()
        // Only the current slide's views are searched, so a result whose question id matches none
        // of them is dropped. Map results become SuggestItems, with the location read from each
        // item's extra.
        when (val view = views.values.find { it.questionId == data.getStringExtra("question_id") }) {
            is WizardSuggestView -> view.setData(chosen)
            is WizardTaggedSuggestQuestionView -> view.viewOutput.onSuggestionsChosen(chosen)
            is WizardMapView -> view.setData(chosen.map { SuggestItem(it.id, it.title, location = WizardMapPresenter.locationOf(it.extra)) })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The component must be in WizardComponentHolder before this screen is created; without
        // it, onCreate throws with this message.
        val component = WizardComponentHolder.component ?: error("Start the old wizard through OldWizard.start")
        // The interactor gets the presenter through a lambda, because the presenter is built after
        // the interactor and takes it as an argument.
        val interactor = WizardInteractor({ presenter }, component.requestClient, component.params, null, IconCache())
        // The host activity must implement WizardRouter, or the cast throws. An error with no
        // message shows the generic submit-failed text.
        presenter = WizardPresenter(
            this, requireActivity() as WizardRouter, interactor, emptySet(), null, component.errorHandler(), null,
            component.params, WizardOptions(), true, false,
            ErrorMapper { it.message ?: getString(R.string.responses_submit_failed) },
        )
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle and enabled from the start, so while
        // the fragment is started every system back goes to the presenter.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = presenter.onBackPressed()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wizard_old, container, false).also { root ->
            progress = root.findViewById(R.id.wizard_progress)
            errorText = root.findViewById(R.id.wizard_error)
            retryButton = root.findViewById<View>(R.id.wizard_retry).apply {
                setOnClickListener {
                    // Retry hides itself and the error first, so a second failure shows them again
                    // through showError.
                    visibility = View.GONE
                    errorText?.visibility = View.GONE
                    presenter.onUpdate()
                }
            }
            slideNumber = root.findViewById(R.id.wizard_slide_number)
            this.container = root.findViewById(R.id.wizard_slide_container)
            // Next waits for a slide to show.
            nextButton = root.findViewById<Button>(R.id.wizard_next_button).apply { isEnabled = false; setOnClickListener { presenter.onNextClick() } }
            // The on-screen Back and the system back reach the same presenter method.
            backButton = root.findViewById<View>(R.id.wizard_back_button).apply { setOnClickListener { presenter.onBackPressed() } }
        }

    /**
     * A recreated screen gets the presenter's state back but none of its slides: they are made again from
     * that state. A photo slide's restored screen is dropped for a new one, as its container went with the old views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a recreated screen that has a slide in the presenter rebuilds here; a first
        // creation returns and waits for the presenter to show the first slide.
        val current = presenter.currentSlide?.takeIf { savedInstanceState != null } ?: return
        // Each restored child screen is removed at once with commitNow, so the photo slides made
        // below are added fresh into the new layouts.
        childFragmentManager.fragments.forEach { childFragmentManager.beginTransaction().remove(it).commitNow() }
        // Earlier slides are rebuilt first, in order and with back enabled, so slides holds them
        // under their numbers. globalInfo must be set, or the !! throws.
        presenter.previousSlides.filterNotNull().forEach { showSlideContent(it, presenter.responses, presenter.globalInfo!!, true) }
        // Then the current slide is shown again through the presenter, with the last earlier slide
        // as its previous one.
        presenter.showSlide(presenter.wizard!!, presenter.previousSlides.lastOrNull(), current, emptyList())
    }

    override val slideObserver: SlideObserver get() = this

    /**
     * Built afresh on each read from the current slide only. Non-blank text fields go in first,
     * then answered factory views, then the photo slides' answers. Later entries overwrite earlier
     * ones with the same question id.
     */
    override val responses: LinkedHashMap<String, QuestionResponse>
        get() = LinkedHashMap<String, QuestionResponse>().apply {
            fields.forEach { (question, field) ->
                val text = field.text.toString()
                // Blank text, such as spaces only, gives no response at all rather than an empty
                // one.
                if (text.isNotBlank()) put(question.id, QuestionResponse(question.id, listOf(ResponseItem(question.id, text))))
            }
            views.values.filter { it.isAnswered() }.forEach { view -> view.response?.let { put(view.questionId, it) } }
            photoSlide?.presenter?.collectAnswers()?.let(::putAll)
            uploadSlide?.presenter?.getResponses()?.let(::putAll)
        }

    override val isBusy = false

    /**
     * The non-short-circuit `and` runs every part. The photo check may start an upload, and the
     * upload check may show an error. Every required field counts only while it is visible and
     * blank, and each such field gets its error through getController. Each visible view runs
     * validate. So all problems show at once.
     */
    override val isValid: Boolean
        get() = isPhotoValid() and isUploadValid() and fields.keys.filter { it.requirement.isRequired && fields[it]!!.visibility == View.VISIBLE && fields[it]!!.text.isBlank() }
            .onEach { getController(it).showError() }
            .isEmpty() and views.values.filter { it.visibility == View.VISIBLE }.map { it.validate() }.all { it }

    override fun cancelPending() {}

    /** Next first goes to the photo slide (to validate the photo chosen, or to offer the sources); then its answer must have passed. */
    private fun isPhotoValid(): Boolean {
        // With no photo-validation slide on screen, there is nothing to check.
        val photo = photoSlide?.presenter ?: return true
        // While isValid holds, each call starts an upload and returns false. Only when isValid is
        // false does isValid2 decide.
        if (photo.isValid()) {
            photo.uploadPhoto()
            return false
        }
        return photo.isValid2()
    }

    /** A photo-upload slide needs its photos (unless optional) and its other questions answered as they require. */
    private fun isUploadValid(): Boolean {
        val upload = uploadSlide ?: return true
        // Every controller validates even after one fails, so all their errors show.
        val questions = upload.getQuestionControllers().map { it.validate() }.all { it }
        val answered = upload.presenter.isAnswered()
        // A missing photo also sets the screen's error text.
        if (!answered) showErrorRes(R.string.wold_photo_required)
        return answered and questions
    }

    /**
     * Looks in the current slide's views first, then in the upload slide's controllers. Otherwise
     * it makes a new controller over the question's plain text field on each call.
     */
    override fun getController(question: Question) = views[question]
        ?: uploadSlide?.getQuestionControllers()?.find { it.question == question } ?: object : QuestionController {
        override val question = question

        override fun showError() {
            // Shows the question's own REQUIRED check text if it has one, else the generic
            // required message. A question with no field here shows nothing.
            fields[question]?.error = question.requirement.checks[Requirement.CheckType.REQUIRED]
                ?: getString(R.string.wold_required_question)
        }

        override fun showHints(hints: HintsModel) {
            // Hints go to the line under the field; a null message empties it.
            this@WizardFragment.hints[question]?.text = hints.message.orEmpty()
        }
    }

    override fun setWizardContext(json: String) {}

    override fun startSync() {}

    override fun hideKeyboard() {
        view?.let(ViewActions::hideKeyboard)
    }

    override fun setContentEnabled(enabled: Boolean) {
        // Next stays disabled until at least one slide exists, even when the presenter enables
        // content.
        nextButton?.isEnabled = enabled && slides.isNotEmpty()
    }

    override fun showSyncIndicator() = showProgress(true)

    override fun showProgress(show: Boolean) {
        progress?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** A load that failed before any slide showed stops its spinner and offers a retry, which loads the session again. */
    override fun showError(message: String) {
        showErrorMessage(message)
        // With a slide already on screen, the error stays a message: the spinner is left as it is
        // and no retry appears.
        if (slides.isNotEmpty()) return
        showProgress(false)
        retryButton?.visibility = View.VISIBLE
    }

    override fun showErrorMessage(message: String) {
        errorText?.apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    override fun showErrorRes(messageRes: Int) = showErrorMessage(getString(messageRes))

    /**
     * Switches to a slide already built. Only that slide is made visible, and the working maps
     * become its own, so answers and checks apply to it. A number that was never built changes
     * only the number text. Example: with slides 1 to 3 built, showing 2 hides 1 and 3.
     */
    override fun showSlideNumber(number: Int, previous: Boolean) {
        slideNumber?.text = number.toString()
        slides[number]?.let { (shown, shownFields) ->
            slides.values.forEach { (view, _) -> view.visibility = if (view === shown) View.VISIBLE else View.GONE }
            fields = shownFields
            views = slideViews[number] ?: LinkedHashMap()
            photoSlide = photoSlides[number]
            uploadSlide = uploadSlides[number]
        }
    }

    /**
     * Clears the errors of the current slide only.
     */
    override fun resetSlideState() {
        errorText?.visibility = View.GONE
        fields.values.forEach { it.error = null }
        views.values.forEach { it.clearError() }
    }

    override fun setNextButtonLabel(label: String) {
        nextButton?.text = label
        // Each label set also replaces slideLabel, so showDoneButton restores the latest label
        // rather than one from an earlier slide.
        slideLabel = { nextButton?.text = label }
    }

    override fun setNextButtonLabelRes(labelRes: Int) {
        nextButton?.setText(labelRes)
        slideLabel = { nextButton?.setText(labelRes) }
    }

    override fun showDoneButton() = slideLabel()

    /**
     * Changes the text without touching slideLabel, so showDoneButton can still undo it.
     */
    override fun setButtonText(text: Int) {
        nextButton?.setText(text)
    }

    override fun handlePhotoCleared() = resetSlideState()

    override fun setProgressVisible(visible: Boolean) = showProgress(visible)

    override fun setAnswerOptions(question: Question, options: List<LegacySuggestItem>) {
        (views[question] as? WizardSuggestView)?.setData(options)
    }

    override fun showQuestion(question: Question) {
        (views[question] ?: fields[question])?.visibility = View.VISIBLE
        titles[question]?.visibility = View.VISIBLE
        hints[question]?.visibility = View.VISIBLE
    }

    override fun hideQuestion(question: Question) {
        (views[question] ?: fields[question])?.visibility = View.GONE
        titles[question]?.visibility = View.GONE
        hints[question]?.visibility = View.GONE
    }

    override fun setTextAnswer(question: Question, text: String) = setAnswer(question, ResponseItem(value = text))

    override fun setAnswerText(question: Question, text: String) = setTextAnswer(question, text)

    /**
     * Times are stored as 24-hour HH:mm text; 9:05 pm becomes "21:05".
     */
    override fun setTimeAnswer(question: Question, time: DateTime) = setAnswer(question, ResponseItem(value = time.toString("HH:mm")))

    /**
     * Dates keep only the local date, in its yyyy-MM-dd text form.
     */
    override fun setDateAnswer(question: Question, date: DateTime) = setAnswer(question, ResponseItem(value = date.toLocalDate().toString()))

    /**
     * A chosen option keeps its id, with its name as the value.
     */
    override fun saveAnswer(question: Question, answer: AnswerOption) = setAnswer(question, ResponseItem(answer.id, answer.name))

    override fun setAnswerValue(question: Question, answer: AnswerOption) = saveAnswer(question, answer)

    override fun removeAnswer(question: Question) = resetAnswer(question)

    override fun clearAnswer(question: Question) = resetAnswer(question)

    /** The question's answer is taken off, and the slide's errors with it (a new photo was chosen, say). */
    override fun resetAnswer(question: Question) {
        // A view gets an empty response for the question, and a text field is emptied.
        views[question]?.setResponse(QuestionResponse(question.id))
        fields[question]?.text = null
        resetSlideState()
    }

    private fun setAnswer(question: Question, item: ResponseItem) {
        // Both the view and the field are set when present; the field shows only the value, not
        // the id.
        views[question]?.setResponse(QuestionResponse(question.id, listOf(item)))
        fields[question]?.setText(item.value)
    }

    override fun setBackArrowVisible(visible: Boolean) {
        backButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setInteractive(interactive: Boolean, animate: Boolean) = setContentEnabled(interactive)

    override fun clearSlide() {
        errorText?.visibility = View.GONE
    }

    override fun showSlideContent(slide: LegacySlide, responses: Map<String, QuestionResponse>, globalInfo: WizardGlobalInfo, backEnabled: Boolean) {
        // Nothing is built before onCreateView has set the container.
        val root = container ?: return
        // Showing slide n drops n and every later slide, from both the container and the map.
        // Going forward after Back therefore rebuilds from that point. Example: with slides 1 to 4
        // built, showing 3 keeps 1 and 2 and removes 3 and 4.
        slides.tailMap(slide.number).values.forEach { (view, _) -> root.removeView(view) }
        slides.tailMap(slide.number).clear()
        // The dropped slides' factory views go too.
        slideViews.keys.removeAll { it >= slide.number }
        // Photo-validation and upload screens at or after n leave the child manager at once and
        // leave their maps.
        photoSlides.keys.filter { it >= slide.number }.forEach { childFragmentManager.beginTransaction().remove(photoSlides.remove(it)!!).commitNow() }
        photoSlide = null
        uploadSlides.keys.filter { it >= slide.number }.forEach { childFragmentManager.beginTransaction().remove(uploadSlides.remove(it)!!).commitNow() }
        uploadSlide = null
        // The slide's questions join knownQuestions by id, replacing older entries with the same
        // id; none are ever removed.
        slide.questions.associateByTo(knownQuestions) { it.id }
        // Earlier slides stay built but hidden, so showSlideNumber can show them again.
        slides.values.forEach { (view, _) -> view.visibility = View.GONE }
        val container = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        root.addView(container)
        // A new fields map is stored in slides before any field is added, so the fields added
        // below land in this slide's entry.
        fields = LinkedHashMap()
        slides[slide.number] = container to fields
        // slides is no longer empty, so Next can be enabled.
        setContentEnabled(true)
        views = LinkedHashMap()
        // The same holds for the views map and slideViews.
        slideViews[slide.number] = views
        // A photo-validation slide runs in its own screen inside this one.
        if (slide.questions.any { it.type == Question.Type.PHOTO_VALIDATION }) {
            // The layout needs an id for the child screen to be added into it.
            container.id = View.generateViewId()
            photoSlide = PhotoValidationSlideFragment.newInstance(slide, responses.values, globalInfo).also {
                photoSlides[slide.number] = it
                // commitNow adds the child screen before this method goes on, not on a later pass.
                childFragmentManager.beginTransaction().add(container.id, it).commitNow()
            }
        }
        // A photo-upload slide shows its photos and its other questions in its own screen inside this one.
        if (slide.questions.any { it.type == Question.Type.PHOTO }) {
            container.id = View.generateViewId()
            uploadSlide = PhotoUploadSlideFragment().also {
                it.arguments = BaseSlideFragment.createArguments(slide, responses.values, globalInfo)
                uploadSlides[slide.number] = it
                childFragmentManager.beginTransaction().add(container.id, it).commitNow()
            }
            // An upload slide ends here: none of its questions get views or fields from this
            // screen, and Back is enabled as the caller asks.
            backButton?.isEnabled = backEnabled
            return
        }
        // The factory is made for each slide after knownQuestions has this slide's questions,
        // because it checks all known questions for a map question.
        val factory = questionViewFactory(globalInfo)
        // Hidden and photo-validation questions get nothing here.
        slide.questions.filter { it.type != Question.Type.HIDDEN && it.type != Question.Type.PHOTO_VALIDATION }.forEach { question ->
            // An input question is a plain text field; each other type gets the view the factory makes for it.
            if (question.type != Question.Type.INPUT) {
                // A saved response wins, else the question's default answers. When the factory
                // makes no view, the question falls through to the title and text field below.
                factory.createView(requireContext(), question, responses[question.id] ?: QuestionResponse(question.id, question.defaultAnswers), this)?.let { view ->
                    views[question] = view.apply {
                        // The view's tag is the question id.
                        tag = question.id
                        container.addView(this)
                    }
                    return@forEach
                }
            }
            // Every question that reaches here gets a title, info questions included; info
            // questions get nothing else.
            container.addView(TextView(requireContext()).apply { text = question.title }.also { titles[question] = it })
            if (question.type == Question.Type.INFO) return@forEach
            // The field starts with the first saved item's value, else the first default answer's
            // value, else empty.
            val value = responses[question.id]?.items?.firstOrNull()?.value ?: question.defaultAnswers.firstOrNull()?.value
            fields[question] = EditText(requireContext()).apply {
                tag = question.id
                hint = question.placeholder
                setText(value)
                // The keyboard's action key completes the question; returning true consumes the
                // event.
                setOnEditorActionListener { _, _, _ ->
                    presenter.onQuestionCompleted(question)
                    true
                }
                container.addView(this)
            }
            // An empty hint line under each field, filled by showHints.
            hints[question] = TextView(requireContext()).also(container::addView)
        }
        // Back is enabled as the caller asks.
        backButton?.isEnabled = backEnabled
    }

    override val questionStateListener: QuestionStateListener get() = this

    /** The question views of a slide: a suggest click opens the suggest screen (the tagged one for a tags source, none for a place where the host has no place search). */
    override fun questionViewFactory(globalInfo: WizardGlobalInfo): WizardViewFactory = WizardQuestionViewFactoryImpl(
        OnSuggestClickListener { context, chosen ->
            val question = knownQuestions[context.questionId]
            // The question is null when its id is unknown. Both checks below then see null, and
            // the plain suggest screen opens.
            val settings = question?.customization
            val component = WizardComponentHolder.component
            when {
                // The click also does nothing when no component is held, since the callback check
                // then sees null.
                question?.type == Question.Type.MAP_SUGGEST && component?.mapSuggestCallback() == null -> Unit
                settings?.getSetting(Setting.Type.TAGS_DATA_SOURCE) == null ->
                    suggest.launch(SuggestActivity.createIntent(requireContext(), context.copy(source = globalInfo.wizardId), chosen))
                else -> {
                    // The tagged screen also gets the slide's empty-results text (null when that
                    // setting is absent) and the items already chosen.
                    val tagged = context.copy(source = globalInfo.wizardId, emptyResultsMessage = settings.getSetting(Setting.Type.EMPTY_RESULTS_ERROR_TEXT)?.value)
                    suggest.launch(Intent(requireContext(), TaggedSuggestActivity::class.java)
                        .putExtra("ex_suggest_context", tagged).putExtra("ex_pre_chosen_items", ArrayList(chosen)))
                }
            }
        },
        // A map question needs the host's map; a slide without one makes none.
        if (knownQuestions.values.any { it.type == Question.Type.MAP_SUGGEST }) WizardComponentHolder.component?.mapViewCallback(requireContext()) else null,
        globalInfo,
        TimeRangeView.OnTimeRangeClickListener { view, _, current -> pickTimeRange(view, current) },
        TimeTableClickListener { context ->
            timeTable.launch(Intent(requireContext(), TimeTableActivity::class.java).putExtra("time_table_context", context))
        },
        SlideCustomization(),
    )

    /** Asks for the range's start, then its end (from the range chosen, or 09:00-18:00). */
    private fun pickTimeRange(view: TimeRangeView, current: String?) {
        // The current range must split into exactly two parts on "-". Anything else, such as null
        // or "10:00", uses the defaults.
        val (from, to) = current?.split("-")?.takeIf { it.size == 2 } ?: listOf("09:00", "18:00")
        fun pick(time: String, then: (String) -> Unit) {
            // Each part must parse as an integer, or toInt throws.
            val (hour, minute) = time.split(":").map(String::toInt)
            // The dialog is 24-hour and hands the time back zero-padded; 9 and 5 give "09:05".
            TimePickerDialog(requireContext(), { _, h, m -> then("%02d:%02d".format(h, m)) }, hour, minute, true).show()
        }
        // The end dialog opens only after a start is picked. Dismissing either dialog leaves the
        // view unchanged.
        pick(from) { start -> pick(to) { end -> view.setRange(start, end) } }
    }

    /** A photo slide's sources: the camera or the gallery. */
    override fun requestPermission(listener: PhotoPermissions.Listener) {
        // The listener is kept for the dialog's life. Item 0 is the camera; any other item is the
        // gallery.
        sourcesListener = listener
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.wold_photo_choose)
            .setItems(arrayOf(getString(R.string.wold_photo_camera), getString(R.string.wold_photo_gallery))) { _, which ->
                sourcesListener?.let { if (which == 0) it.onCameraClick(requireActivity()) else it.onGalleryClick(requireActivity()) }
                sourcesListener = null
            }
            .setOnCancelListener { sourcesListener = null }
            .show()
    }

    /**
     * Forgets the pending listener, so a later click in the dialog does nothing.
     */
    override fun resetRequest() {
        sourcesListener = null
    }

    // The question views' events go on to the wizard's presenter.
    override fun onDateSelected(question: Question, date: DateTime) = presenter.onDateSelected(question, date)

    override fun onTypingBegun(question: Question) = presenter.onInputTypingBegun(question)

    override fun onAnswerChecked(question: Question, answer: AnswerOption) = presenter.onAnswerSelected(question, answer)

    override fun onAnswerUnchecked(question: Question, answer: AnswerOption) = presenter.onAnswerDeselected(question, answer)

    override fun onTextEntered(question: Question, text: String) = presenter.onTextEditFieldCompleted(question, text)

    override fun onSuggestItemsSelected(question: Question, items: List<LegacySuggestItem>) = presenter.onSuggestItemsSelected(question, items)

    override fun onQuestionCompleted(question: Question) = presenter.onQuestionCompleted(question)

    /**
     * Date and date-time selections reach the same presenter method.
     */
    override fun onDateTimeSelected(question: Question, time: DateTime) = presenter.onDateSelected(question, time)

    override fun onDateTimeDeselected(question: Question, time: DateTime) = presenter.onDateDeselected(question, time)

    /**
     * The location flow's start and finish reach the presenter as the permission being requested
     * and granted.
     */
    override fun onLocationFlowStarted(question: Question) = presenter.onLocationPermissionRequested(question)

    override fun onLocationFlowFinished(question: Question) = presenter.onLocationPermissionGranted(question)

    override fun onMapScrollingStateChanged(isMapScrolling: Boolean) = presenter.onMapScrollChanged(isMapScrolling)
}
