/*
 * Builds the on-screen view for one wizard question, choosing the view class from the question's
 * type and wiring that view's callbacks to a QuestionStateListener passed in on each call. The
 * constructor holds collaborators shared by every view this factory makes: optional click
 * listeners, the map callback, the settings handed to bindQuestion and the slide customization.
 * createView creates a view and attaches its listeners. It then sets the customization, binds the
 * question and applies the earlier response, in that order. Types that have no view return null
 * before any of those steps run.
 */
package ru.quarevio.android.wizardold.factories

import android.content.Context
import org.joda.time.DateTime
import ru.quarevio.LocationFlowListener
import ru.quarevio.LegacyMapViewCallback
import ru.quarevio.OnSuggestClickListener
import ru.quarevio.QuestionStateListener
import ru.quarevio.WizardGlobalInfo as QuestionViewSettings
import ru.quarevio.QuestionResponse
import ru.quarevio.SelectionQuestionView
import ru.quarevio.SimpleQuestionView
import ru.quarevio.SmsQuestionView
import ru.quarevio.SpecialQuestionView
import ru.quarevio.LegacySuggestItem
import ru.quarevio.TimeRangeView
import ru.quarevio.TimeTableClickListener
import ru.quarevio.android.wizardold.views.WizardTimeTableView
import ru.quarevio.WizardViewFactory
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Question.Type as QuestionType
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.SlideCustomization
import ru.quarevio.android.wizardold.taggedsuggest.question.presentation.view.WizardTaggedSuggestQuestionView
import ru.quarevio.android.wizardold.views.BaseWizardView
import ru.quarevio.android.wizardold.views.DateQuestionView
import ru.quarevio.android.wizardold.views.WizardCheckboxGroupView
import ru.quarevio.android.wizardold.views.WizardSuggestView
import ru.quarevio.android.wizardold.views.WizardTextEditView
import ru.quarevio.android.wizardold.views.map.presentation.view.WizardMapView
import ru.quarevio.client.R

/**
 * Maps each QuestionType to its view and routes view events to a QuestionStateListener. The
 * optional listeners are attached only when given; only MAP_SUGGEST requires mapViewCallback.
 */
internal class WizardQuestionViewFactoryImpl(
    private val suggestClickListener: OnSuggestClickListener?,
    private val mapViewCallback: LegacyMapViewCallback?,
    private val questionViewSettings: QuestionViewSettings,
    private val timeRangeClickListener: TimeRangeView.OnTimeRangeClickListener?,
    private val timeTableClickListener: TimeTableClickListener?,
    private val slideCustomization: SlideCustomization
) : WizardViewFactory {

    /**
     * Every call builds a new view. The lambdas capture this call's question and
     * questionStateListener, so each view reports events against the question it was built for.
     * The response may be null and is passed unchanged to setResponse.
     */
    override fun createView(
        context: Context,
        question: Question,
        response: QuestionResponse?,
        questionStateListener: QuestionStateListener
    ): BaseWizardView? {

        // Each branch wires the view's callbacks to questionStateListener for this question. HIDDEN,
        // PHOTO and PHOTO_VALIDATION yield null, and the elvis below returns null before any binding.
        val view: BaseWizardView = when (question.type) {
            QuestionType.DATE -> DateQuestionView(context).apply {
                // The picked date is forwarded together with the question that owns it.
                setDateSelectedListener { date ->
                    questionStateListener.onDateSelected(question, date)
                }

                // The start of typing is reported apart from the final date, through the same
                // onTypingBegun used by the text and free-entry views.
                setDateTypingBegunListener {
                    questionStateListener.onTypingBegun(question)
                }
            }
            QuestionType.RADIO_GROUP -> WizardCheckboxGroupView(context).apply {
                // isChecked chooses the listener method. For example, unticking answer A calls
                // onAnswerUnchecked(question, A). RADIO_GROUP and CHECKBOX use the same view class
                // and identical wiring here.
                answerCheckedEvent.listeners.add { answer, isChecked ->
                    if (isChecked)
                        questionStateListener.onAnswerChecked(question, answer)
                    else
                        questionStateListener.onAnswerUnchecked(question, answer)
                }
                setOnFreeEntryTypingBegunListener {
                    questionStateListener.onTypingBegun(question)
                }
                // Free-entry text is reported as entered text for this question, the same way as
                // the INPUT views report it.
                setFreeEntryCompletedListener { freeEntry ->
                    questionStateListener.onTextEntered(question, freeEntry)
                }
            }
            QuestionType.CHECKBOX -> WizardCheckboxGroupView(context).apply {
                // Checks and unchecks are both forwarded here, as in RADIO_GROUP.
                answerCheckedEvent.listeners.add { answer, isChecked ->
                    if (isChecked)
                        questionStateListener.onAnswerChecked(question, answer)
                    else
                        questionStateListener.onAnswerUnchecked(question, answer)
                }
                setOnFreeEntryTypingBegunListener {
                    questionStateListener.onTypingBegun(question)
                }
                setFreeEntryCompletedListener { freeEntry ->
                    questionStateListener.onTextEntered(question, freeEntry)
                }
            }
            // No listeners are attached, so this view sends nothing to questionStateListener. It
            // only shows what bindQuestion gives it.
            QuestionType.INFO ->
                SimpleQuestionView(context)
            QuestionType.INPUT, QuestionType.TEXT_AREA ->
                WizardTextEditView(context).apply {
                    // INPUT and TEXT_AREA share one view class and the same two callbacks.
                    setOnInputTypingBegunListener {
                        questionStateListener.onTypingBegun(question)
                    }
                    setTextEditFieldCompletedListener {
                        questionStateListener.onTextEntered(question, it)
                    }
                }
            QuestionType.SUGGEST -> {
                // Only whether a TAGS_DATA_SOURCE setting exists is checked here. If it exists,
                // the tagged suggest view is built; otherwise the plain suggest view is built.
                val source = question.customization.findSettingByType(Setting.Type.TAGS_DATA_SOURCE)
                if (source != null) {
                    WizardTaggedSuggestQuestionView(context).apply {
                        // A fixed resource id is set only on some types: tagged suggest, suggest,
                        // map, time range and SMS.
                        id = R.id.wizard_tag_view

                        // The constructor's suggest listener is attached only when one was
                        // supplied; otherwise the view keeps its own default.
                        suggestClickListener?.let {
                            onSuggestClickListener = it
                        }

                        setQuestionCompleteListener {
                            questionStateListener.onQuestionCompleted(question)
                        }
                    }
                } else {
                    WizardSuggestView(context).apply {
                        id = R.id.wizard_suggest_view

                        suggestClickListener?.let {
                            onSuggestClickListener = it
                        }

                        // The view itself (this) is passed instead of a list of items, unlike
                        // MAP_SUGGEST, which converts its items first.
                        onSuggestItemsSelectedListener = {
                            questionStateListener.onSuggestItemsSelected(question, this)
                        }
                    }
                }
            }
            QuestionType.CALENDAR -> SelectionQuestionView(context).apply {
                // Selecting or deselecting a time slot is forwarded as onDateTimeSelected or
                // onDateTimeDeselected for the same DateTime.
                setSelectionChangedListener { time: DateTime, isSelected: Boolean ->
                    if (isSelected)
                        questionStateListener.onDateTimeSelected(question, time)
                    else
                        questionStateListener.onDateTimeDeselected(question, time)
                }
            }
            QuestionType.MAP_SUGGEST -> WizardMapView(context).apply {
                id = R.id.wizard_map_view

                // A null callback throws IllegalArgumentException with this message, after the
                // view has been created but before anything is bound. The check also smart-casts,
                // so the next line receives a non-null value.
                requireNotNull(mapViewCallback) {
                    "You must init MapViewCallback for using this question"
                }

                setMapViewCallback(mapViewCallback)

                suggestClickListener?.let {
                    setOnSuggestClickListener(it)
                }

                // Each selected item becomes a LegacySuggestItem, and a null suggestValue or
                // suggestLabel turns into an empty string. For example, value null with label "X"
                // gives LegacySuggestItem("", "X").
                setOnSuggestItemsSelectedListener { items ->
                    questionStateListener.onSuggestItemsSelected(question, items.map { LegacySuggestItem(it.suggestValue.orEmpty(), it.suggestLabel.orEmpty()) })
                }

                setQuestionCompleteListener {
                    questionStateListener.onQuestionCompleted(question)
                }

                // Start and end of the location flow are forwarded together with this question.
                setUserLocationFlowListener(object : LocationFlowListener {
                    override fun onLocationFlowStarted() = questionStateListener.onLocationFlowStarted(question)
                    override fun onLocationFlowFinished() = questionStateListener.onLocationFlowFinished(question)
                })

                // Unlike the other map events, the scrolling state is forwarded without the
                // question.
                setOnMapScrollingStateChangedListener { isMapScrolling ->
                    questionStateListener.onMapScrollingStateChanged(isMapScrolling)
                }
            }
            // This type is not wired to questionStateListener. Taps reach only the constructor's
            // timeTableClickListener, and only when one was given.
            QuestionType.TIME_TABLE -> WizardTimeTableView(context).apply {
                timeTableClickListener?.let {
                    setOnTimeTableQuestionClickListener(it)
                }
            }
            // As with TIME_TABLE, clicks go only to the optional constructor listener and not to
            // questionStateListener.
            QuestionType.TIME_RANGE -> TimeRangeView(context).apply {
                id = R.id.wizard_time_range_view
                timeRangeClickListener?.let {
                    setOnTimeRangeClickListener(it)
                }
            }

            QuestionType.HIDDEN,
            QuestionType.PHOTO,
            QuestionType.PHOTO_VALIDATION -> null
            // INPUT_RANGE gets a plain view with no callbacks.
            QuestionType.INPUT_RANGE -> SpecialQuestionView(context)
            QuestionType.SMS -> SmsQuestionView(context).apply {
                id = R.id.wizard_sms_view
                // The question reported here is the one the view supplies as q, not the question
                // captured by createView.
                setQuestionCompleteListener { q ->
                    questionStateListener.onQuestionCompleted(q)
                }
            }

        } ?: return null

        // These three steps run only for non-null views. The customization is set first, then
        // bindQuestion receives the question and settings, and setResponse runs last on the bound
        // view.
        view.slideCustomization = slideCustomization
        view.bindQuestion(question, questionViewSettings)
        view.setResponse(response)

        return view
    }
}
