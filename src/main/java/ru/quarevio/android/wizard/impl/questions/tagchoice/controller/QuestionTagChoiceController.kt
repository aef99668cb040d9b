/*
 * Runs a tag-choice question in a wizard. User events arrive as TagChoiceAction values in
 * bindEvent, which edits the answer list kept by the base controller, reports checks and unchecks
 * to the optional navigator, and refreshes the view. Tags come from the interactor through
 * searchTags, which runs in the controller's scope and replaces currentTags, and each call cancels
 * the previous load. currentTags, isInitialized and isTypingBegin go into a parcelable state in
 * saveState and come back through restoreState. Auto-submit reaches the view after a 300 ms delay
 * that a newer request cancels.
 */
package ru.quarevio.android.wizard.impl.questions.tagchoice.controller

import android.os.Parcel
import android.os.Parcelable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.quarevio.AnswerEditor as AnswerRecorder
import ru.quarevio.ErrorReporter
import ru.quarevio.TagChoiceAnswerMapper
import kotlinx.coroutines.Job
import ru.quarevio.PickerHelper
import ru.quarevio.WizardCallback
import ru.quarevio.QuestionMapper
import ru.quarevio.SuggestItem
import ru.quarevio.SlideState
import ru.quarevio.Tag
import ru.quarevio.TagChoiceAction
import ru.quarevio.TagsAdapter
import ru.quarevio.QuestionViewState
import ru.quarevio.android.wizard.api.objects.WizardFromSection
import ru.quarevio.android.wizard.api.objects.WizardGeoSuggestType
import ru.quarevio.android.wizard.impl.WizardSlideTag
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController
import ru.quarevio.android.wizard.impl.questions.tagchoice.domain.QuestionTagChoiceInteractor
import kotlinx.coroutines.CoroutineScope

class QuestionTagChoiceController(
  private val slide: SlideState,
  private val view: PickerHelper,
  scope: CoroutineScope,
  private val navigator: WizardCallback?,
  private val answerRecorder: AnswerRecorder,
  private val interactor: QuestionTagChoiceInteractor,
  private val stateSaver: ErrorReporter
) : BaseQuestionController<Question.TagChoiceQuestion, Answer.ChoiceAnswer, TagChoiceAction>(scope) {

  /**
   * The one running tag load: searchTags cancels it before starting another, and onCleared cancels
   * it.
   */
  private var tagsJob: Job? = null
  /**
   * The pending delayed auto-submit: a newer updateQuestionState call cancels it, so only the last
   * request within 300 ms reaches the view.
   */
  private var stateJob: Job? = null
  private val stringProvider = TagChoiceAnswerMapper
  /**
   * The tags offered to the user. Update appends unseen ids, Add removes the chosen tag, and a
   * finished load replaces the whole list; getExtraData hands it to the view.
   */
  private val currentTags = mutableListOf<Tag>()
  private val canRestore = true
  /**
   * Exceptions thrown in either launched job are passed to stateSaver.report.
   */
  private val coroutineHelper = CoroutineExceptionHandler { _, e -> stateSaver.report(e) }
  /**
   * Set by the first finished tag load; after that, setQuestionAndAnswers keeps the controller's
   * own answers instead of the supplied list.
   */
  private var isInitialized = false
  /**
   * Lets onTypingBegin fire at most once, and it is carried through saved state.
   */
  private var isTypingBegin = false
  private val question: Question.TagChoiceQuestion
    get() = super.getQuestion() as Question.TagChoiceQuestion
  @get:JvmName("settingsOfSlide") private val settings get() = getSettings()
  @get:JvmName("firstAnswerOrNull") private val firstAnswer get() = answers.firstOrNull()
  private val hasError get() = hasError()

  // A free-text answer (index 0) in autocomplete mode is valid only with non-blank input.
  override fun hasAnswers(): Boolean {
    // For example, a free-text answer with input "  " trims to empty, so this returns false even
    // though the answer list is not empty.
    if (question.isAutocomplete) {
      val answer = firstAnswer as Answer.ChoiceAnswer?
      if (answer != null && answer.index == 0) {
        return answer.input?.trim()?.isNotEmpty() == true
      }
    }
    return answers.isNotEmpty()
  }

  override fun bindEvent(event: TagChoiceAction) {
    when (event) {
      is TagChoiceAction.Update -> {
        val answers = event.answers
        val ids = event.hintIds
        // Tags already offered are not offered twice.
        if (event.tags.isNotEmpty()) currentTags.addAll(event.tags.filter { tag -> currentTags.none { it.id == tag.id } })
        // An equal list only redraws; otherwise both sides are diffed, e.g. old [1,2] and new
        // [2,3] report 3 as checked and 1 as unchecked.
        if (answers == this.answers) {
          view.refresh()
        } else {
          val type = WizardGeoSuggestType.BUBBLE_HINT
          (answers - this.answers)
            .forEach {
              navigator?.onVariantChecked(question.id, it.index, it.label, settings)
              // Indices listed in hintIds are reported as BUBBLE_HINT and all others as SUGGEST.
              navigator?.setSuggestType(if (it.index in ids) type else WizardGeoSuggestType.SUGGEST, it.index, it.label, settings)
            }
          (this.answers - answers)
            .forEach { navigator?.onVariantUnchecked(question.id, it.index, it.label, settings) }
          error = null
          setAnswers(answers)
          view.refresh()
          view.setAutoSubmit(question.isAutoSubmit)
        }
      }
      // The tagged suggest's choice: the items it hands back (by their ids) are the new answers.
      is TagChoiceAction.Result -> bindEvent(TagChoiceAction.Update(
        event.chosenItems.filterIsInstance<SuggestItem>().mapNotNull { item -> item.id.toIntOrNull()?.let { Answer.ChoiceAnswer(it, item.suggestLabel, null) } },
        event.currentTags.filterIsInstance<Tag>(), event.chosenIds
      ))
      is TagChoiceAction.Add -> {
        val variantId = event.variantId
        // In autocomplete mode the same variant may be added again; otherwise an id already
        // answered is ignored. Ids that are not in currentTags are ignored in both modes.
        if (!isAnswersContains { it.index == variantId } || question.isAutocomplete) {
          val data = currentTags.find { it.id == variantId } ?: return
          val answer = Answer.ChoiceAnswer(
            index = data.id,
            label = data.name,
            input = if (question.isAutocomplete) data.name else null
          )
          error = null
          // On slides tagged ORDER_TITLE, the tag's first comment text (or its name) is shown as a
          // section title instead of reporting the check and suggest type.
          val section = WizardFromSection.ORDER_TITLE_SLIDE.takeIf { slide.tags.contains(WizardSlideTag.ORDER_TITLE) }
          if (section != null) {
            val text = data.comment.firstOrNull()?.text ?: data.name
            navigator?.showSectionTitle(text, section, settings)
          } else {
            navigator?.onVariantChecked(question.id, answer.index, answer.label, settings)
            navigator?.setSuggestType(WizardGeoSuggestType.BUBBLE_HINT, answer.index, answer.label, settings)
          }
          // SINGLE replaces the answer, and any other arity appends.
          if (question.arity == Arity.SINGLE) setAnswer(answer)
          else addAnswer(answer)
          // The chosen tag stops being offered until the next load refills the list.
          currentTags.removeAll { it.id == variantId }
          // Auto-submit is scheduled only outside autocomplete mode.
          updateQuestionState(!question.isAutocomplete)
        }
      }
      is TagChoiceAction.Select -> {
        val variantId = event.variantId
        // Removes the answer with this id and always schedules auto-submit; an id with no answer
        // does nothing.
        val answer = answers.find { it.index == variantId } as Answer.ChoiceAnswer? ?: return
        navigator?.onVariantUnchecked(question.id, variantId, answer.label, settings)
        removeAnswer { it.index == variantId }
        updateQuestionState(autoSubmit = true)
      }
      is TagChoiceAction.Clear -> {
        // Without a dataSource nothing happens; otherwise the tagged suggest is opened with a copy
        // of the current answers and an empty title as fallback.
        val fragmentText = question.dataSource ?: return
        answerRecorder.showTaggedSuggest(question.title ?: "", question.id, fragmentText, question.tagsDataSource, question.arity, answers.toList())
      }
      is TagChoiceAction.TextChange -> {
        val text = event.text
        // Fires only when the text grows past the stored input, e.g. input "ab" and text "abc"
        // report "c"; deleting characters never fires.
        if (!isTypingBegin && text.length > ((firstAnswer as Answer.ChoiceAnswer?)?.input?.length ?: 0)) {
          val char = text.lastOrNull()
          if (char != null) {
            navigator?.onTypingBegin(question.id, char.toString(), settings)
            isTypingBegin = true
          }
        }
        val answer = firstAnswer as Answer.ChoiceAnswer?
        val shouldUpdateAnswer = (answer?.input != text && answer?.label != text)
        if (hasError && shouldUpdateAnswer) {
          error = null
          view.refresh()
        }
        if (shouldUpdateAnswer) {
          // Free text is stored at index 0, the index hasAnswers treats as typed input.
          setAnswer(Answer.ChoiceAnswer(index = 0, label = text, input = text))
        }
        // Every change reloads tags with the typed text as the search term.
        searchTags(text)
      }
    }
  }

  override fun restoreState(parcelable: Parcelable?) {
    val state = parcelable as? QuestionTagChoiceState
    // Without saved state, tags load with the first answer's label as the term in autocomplete
    // mode and with no term otherwise.
    if (state == null) {
      searchTags((firstAnswer as Answer.ChoiceAnswer?)?.takeIf { question.isAutocomplete }?.label)
      return
    }
    // Saved tags are used only when nothing has been loaded yet, so newer tags are kept.
    if (currentTags.isEmpty() && state.currentTags.isNotEmpty()) currentTags.addAll(state.currentTags)
    isInitialized = state.isInitialized
    isTypingBegin = state.isTypingBegin
    // A controller restored before any load had finished starts one now.
    if (!isInitialized) searchTags(null)
  }

  fun searchTags(term: String?) {
    // Cancels any pending load so a slower earlier request cannot replace the tags of a newer one.
    tagsJob?.cancel()
    tagsJob = launch(coroutineHelper) {
      val items = interactor.loadTags(answers.toList(), term.orEmpty(), question.tagsDataSource.orEmpty(), "", question.shouldUseAnonGateHeader, "")
      // A cancelled load throws its result away rather than overwriting newer tags.
      if (!isActive) return@launch
      if (!isInitialized) isInitialized = true
      currentTags.clear()
      // A null result leaves the list empty.
      currentTags.addAll(items.orEmpty())
      view.refresh()
    }
  }

  fun notifyCurrentAnswer() {
    if (!question.isAutoSubmit) return
    val answer = firstAnswer as Answer.ChoiceAnswer?
      ?: return
    navigator?.onVariantChecked(question.id, answer.index, answer.label, settings)
  }

  override fun setQuestionAndAnswers(question: Question, list: List<Answer>?) {
    super.setQuestionAndAnswers(question, if (isInitialized) answers.toList() else list)
  }

  override fun getAnswerMapper(): QuestionMapper = stringProvider

  /**
   * Each call refreshes the view and reloads tags; auto-submit is scheduled only when autoSubmit
   * is true.
   */
  fun updateQuestionState(autoSubmit: Boolean) {
    view.refresh()
    searchTags(null)
    if (!autoSubmit) return
    stateJob?.cancel()
    stateJob = launch(coroutineHelper) {
      delay(300L)
      view.setAutoSubmit(question.isAutoSubmit)
    }
  }

  override fun onCleared() {
    tagsJob?.cancel()
    tagsJob = null
    stateJob?.cancel()
    stateJob = null
  }

  /**
   * canRestore never changes, so this always returns true.
   */
  override fun isErrorEnabled(): Boolean = canRestore

  /**
   * The tag list is copied, so later edits do not change the saved state.
   */
  override fun saveState(): Parcelable? =
    QuestionTagChoiceState(currentTags.toList(), isInitialized, isTypingBegin)

  override fun getExtraData(): QuestionViewState = TagsAdapter(currentTags)

  fun onSelected() {
    notifyCurrentAnswer()
  }

  override fun getView(): PickerHelper {
    return view
  }

  override fun getErrorReporter(): ErrorReporter {
    return stateSaver;
  }

  override fun getConfig(): SlideState {
    return slide;
  }

  fun onVisible() {
    notifyCurrentAnswer();
  }

  data class QuestionTagChoiceState(
    val currentTags: List<Tag>,
    val isInitialized: Boolean,
    val isTypingBegin: Boolean
  ) : Parcelable {

    /**
     * Reads in the order writeToParcel writes: a count, then that many tags, then the two flags
     * stored as ints.
     */
    constructor(parcel: Parcel) : this(
      List(parcel.readInt()) { Tag.CREATOR.createFromParcel(parcel) },
      parcel.readInt() != 0,
      parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(currentTags.size)
      currentTags.forEach { it.writeToParcel(parcel, flags) }
      // Booleans are written as 1 or 0 and read back as true for any value other than 0.
      parcel.writeInt(if (isInitialized) 1 else 0)
      parcel.writeInt(if (isTypingBegin) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QuestionTagChoiceState> {
      override fun createFromParcel(parcel: Parcel): QuestionTagChoiceState =
        QuestionTagChoiceState(parcel)

      override fun newArray(size: Int): Array<QuestionTagChoiceState?> =
        arrayOfNulls(size)
    }
  }
}
