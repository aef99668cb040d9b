/*
 * Shows one wizard slide as a vertical list of question items, with an optional map panel inflated
 * from a stub beside the list. In onCreate it builds its presenter and list adapter from component
 * dependencies found on the nearest parent fragment, the activity or the application, and restores
 * saved presenter state. The presenter pushes items in through submitItems and asks for pickers,
 * dialogs and screens through the view interfaces. Results from activities, fragment results and
 * dialogs are turned back into presenter actions or events keyed by question id. View references
 * live only between onCreateView and onDestroyView, while the presenter and adapter outlive view
 * recreation.
 */
package ru.quarevio.android.wizard.impl.slide.flat.view

import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.SuggestContext
import ru.quarevio.android.wizard.impl.suggest.data.SuggestMode
import ru.quarevio.android.wizard.impl.suggest.view.SuggestFragment
import androidx.core.os.bundleOf
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.transition.Fade
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Objects
import ru.quarevio.AdapterDependencyFactory
import ru.quarevio.ChooseFileDialog
import ru.quarevio.AdapterDependencyProvider
import ru.quarevio.CalendarContext
import ru.quarevio.CalendarDialog
import ru.quarevio.DependencyProvider
import ru.quarevio.FirstPresenterDependencyProvider
import ru.quarevio.FlatAdapterFactory
import ru.quarevio.FlatSlideBinding
import ru.quarevio.FlatSlideComponentDependencies
import ru.quarevio.FlatSlideContext
import ru.quarevio.FlatSlideModule
import ru.quarevio.FlatSlideModuleFactory
import ru.quarevio.FlatSlidePresenter
import ru.quarevio.FlatSlidePresenterFactory
import ru.quarevio.FlatSlidePresenterView
import ru.quarevio.FlatSlideSingletonFactory
import ru.quarevio.FlatSlideView
import ru.quarevio.FourthPresenterDependencyProvider
import ru.quarevio.InputProvider
import ru.quarevio.ListItem
import ru.quarevio.MapBinding
import ru.quarevio.MapItem
import ru.quarevio.MapViewCallback
import ru.quarevio.QuestionFileEvent
import ru.quarevio.ScheduleAction
import ru.quarevio.SecondPresenterDependencyProvider
import ru.quarevio.SlideAction
import ru.quarevio.SpacingDecoration
import ru.quarevio.SubmitCallback
import ru.quarevio.SuggestAction
import ru.quarevio.SuggestItem
import ru.quarevio.WizardDependencies
import ru.quarevio.android.wizard.impl.taggedsuggest.TaggedSuggestActivity
import ru.quarevio.TagChoiceAction
import ru.quarevio.TagChoiceItem
import ru.quarevio.ThirdPresenterDependencyProvider
import ru.quarevio.TimeTableContext
import ru.quarevio.MapSuggestAction
import ru.quarevio.ViewUtils
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.Extra
import ru.quarevio.android.wizard.impl.questions.mapchoice.holders.MapViewHolder
import ru.quarevio.android.wizard.impl.player.router.DateSelectionHandler
import ru.quarevio.android.wizard.impl.player.router.TimeRangeHandler
import ru.quarevio.android.wizard.impl.slide.flat.view.list.FlatAdapter
import ru.quarevio.android.wizard.impl.timetable.TimeTableActivity
import ru.quarevio.android.wizard.impl.views.calendar.CalendarView
import ru.quarevio.client.core.view.TimeRangePickerBuilder
import ru.quarevio.client.core.view.WheelTimePickerBuilder
import org.joda.time.DateTime
import ru.quarevio.client.R
import ru.quarevio.dimenOffset
import ru.quarevio.fragmentDimenOffset

/**
 * Acts as both view interfaces, so the same instance the presenter factory receives is the one
 * that draws items and opens the pickers and dialogs the presenter asks for.
 */
class FlatSlideFragment : Fragment(), FlatSlidePresenterView, FlatSlideView {

    /**
     * Built once in onCreate and attached to each new RecyclerView in onViewCreated, so the same
     * adapter survives view destruction and recreation.
     */
    lateinit var adapter: FlatAdapter
    /**
     * Created in onCreate before restoreState and before super.onCreate, so every later lifecycle
     * callback can call it without a null check.
     */
    lateinit var presenter: FlatSlidePresenter
    /**
     * Taken from the component dependencies in onCreate; showMap throws if it is still null at the
     * moment a map has to be inflated.
     */
    private var mapViewCallback: MapViewCallback? = null

    /**
     * Set only in onCreateView and cleared in onDestroyView; while it is null, view-touching
     * methods such as submitItems and getRecyclerView quietly skip their view work.
     */
    private var binding: FlatSlideBinding? = null
    /**
     * Set once the map stub is inflated; submitItems treats it together with mapViewHolder as the
     * sign that the map exists and only its visibility needs changing.
     */
    private var mapBinding: MapBinding? = null
    /**
     * Attached in showMap, re-attached in onStart, detached in onStop and dropped in
     * onDestroyView.
     */
    private var mapViewHolder: MapViewHolder? = null

    /**
     * Pixel offsets are read lazily on first use, which happens once the fragment is attached and
     * its resources are available, and then cached for the fragment's lifetime.
     */
    private val timeBottomMargin by lazy { fragmentDimenOffset(R.dimen.wizard_time_bottom_margin) }
    private val customMethodButtonTopMargin by lazy { fragmentDimenOffset(R.dimen.wizard_custom_method_button_top_margin) }
    private val dateTimeBottomMargin by lazy { fragmentDimenOffset(R.dimen.wizard_date_time_bottom_margin) }
    private val defaultRecyclerPaddingBottom by lazy { fragmentDimenOffset(R.dimen.wizard_next_button_height) }
    private val errorHintTopMargin by lazy { fragmentDimenOffset(R.dimen.wizard_error_hint_top_margin) }

    /**
     * Order matters here: the dependency graph and presenter must exist before restoreState, and
     * restoreState runs before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing slide context is treated as a launch error and stops creation immediately.
        val module = arguments?.getParcelable<FlatSlideContext>(MODULE_CONTEXT_KEY)
            ?: throw IllegalStateException("For launch FlatSlideFragment you must have FlatSlideContext")

        // Throws if no host up the chain provides FlatSlideComponentDependencies.
        val dependencies = findComponentDependencies()

        // Dependency graph of the slide: presenter and adapter
        val slideModule = FlatSlideModule()
        // DoubleCheck.provider caches the first instance it creates, so each get on these
        // providers returns the same object for this fragment.
        val fragmentProvider = DoubleCheck.provider(InstanceFactory.create(this))
        val firstPresenterDependency = FirstPresenterDependencyProvider(dependencies)
        val secondPresenterDependency = SecondPresenterDependencyProvider(dependencies)
        val contextFactory = InstanceFactory.create(module)
        val singletonProvider = DoubleCheck.provider(FlatSlideSingletonFactory.InstanceHolder.INSTANCE)
        val thirdPresenterDependency = ThirdPresenterDependencyProvider(dependencies)
        val fourthPresenterDependency = FourthPresenterDependencyProvider(dependencies)
        // The presenter receives this fragment as its view, the slide context, the shared
        // singleton and four dependency providers drawn from the same component dependencies.
        val presenterProvider = DoubleCheck.provider(
            FlatSlidePresenterFactory(
                fragmentProvider,
                firstPresenterDependency,
                secondPresenterDependency,
                contextFactory,
                singletonProvider,
                thirdPresenterDependency,
                fourthPresenterDependency
            )
        )
        val moduleProvider = DoubleCheck.provider(FlatSlideModuleFactory(slideModule, 0))
        val adapterDependency = AdapterDependencyProvider(dependencies)
        val adapterDependencyProvider = DoubleCheck.provider(AdapterDependencyFactory(adapterDependency, 0))
        // The adapter is built from the module provider and the adapter dependency provider, both
        // cached, so presenter and adapter share no state through this chain.
        val adapterProvider = DoubleCheck.provider(FlatAdapterFactory(moduleProvider, adapterDependencyProvider, 0))
        presenter = presenterProvider.get() as FlatSlidePresenter
        adapter = adapterProvider.get() as FlatAdapter
        // Fails early with this message if the component returns null for the required dependency,
        // before the fragment goes on to use the graph.
        Objects.requireNonNull(dependencies.requiredDependency(), "Cannot return null from a non-@Nullable component method")
        mapViewCallback = dependencies.mapViewCallback()
        // Tag choice questions search their tags through the wizard's dependencies of the nearest host.
        presenter.tagsRepository = (generateSequence(parentFragment) { it.parentFragment }.toList() + listOf(activity, activity?.application))
            .firstNotNullOfOrNull { (it as? DependencyProvider)?.dependencies?.get(WizardDependencies::class.java) as? WizardDependencies }?.tagsRepository()

        // The state is the parcel written under SLIDE_STATE_KEY by onSaveInstanceState; when the
        // key is absent, restoreState receives null.
        savedInstanceState?.let { presenter.restoreState(it.getParcelable<SlideState>(SLIDE_STATE_KEY)) }
        super.onCreate(savedInstanceState)
    }

    /**
     * Walks parent fragments from nearest to farthest, then the activity, then the application,
     * and returns the first holder's dependencies. Example: if the direct parent lacks the key and
     * the grandparent has it, the grandparent's dependencies are used and the activity is never
     * checked.
     */
    private fun findComponentDependencies(): FlatSlideComponentDependencies {
        var parent = parentFragment
        while (parent != null) {
            lookupDependencies(parent)?.let { return it }
            parent = parent.parentFragment
        }
        return lookupDependencies(activity)
            ?: lookupDependencies(activity?.application)
            ?: throw IllegalStateException("Can not find suitable dagger provider for $this")
    }

    /**
     * Returns null for a null holder, a holder that is not a DependencyProvider or one without the
     * key; checking containsKey first keeps the cast from running on a missing entry.
     */
    private fun lookupDependencies(holder: Any?): FlatSlideComponentDependencies? =
        (holder as? DependencyProvider)
            ?.takeIf { it.dependencies.containsKey(FlatSlideComponentDependencies::class.java) }
            ?.let { it.dependencies[FlatSlideComponentDependencies::class.java] as FlatSlideComponentDependencies }

    /**
     * Items arriving while the fragment is not added are dropped entirely, including the adapter
     * update.
     */
    override fun submitItems(items: List<ListItem>) {
        if (!isAdded) return

        // Only the first map item and the first tag choice item are considered; any later ones
        // just stay in the list.
        val mapItem = items.firstOrNull { it is MapItem } as MapItem?
        val tagItem = items.firstOrNull { it is TagChoiceItem } as TagChoiceItem?

        getRecyclerView()?.apply {
            // With a map or tag choice item the list gets no bottom padding, no overscroll effect
            // and no vertical scrollbar; otherwise the bottom padding equals the
            // wizard_next_button_height dimension.
            val hasLargeElements = mapItem != null || tagItem != null

            val target = if (hasLargeElements) 0 else defaultRecyclerPaddingBottom
            val current = paddingBottom

            // The scroll settings change only when the padding actually differs. Example: padding
            // already 0 and a map still present, so nothing is reapplied on the next submit.
            if (current != target) {
                setPaddingRelative(paddingStart, paddingTop, paddingEnd, target)
                overScrollMode = if (hasLargeElements) View.OVER_SCROLL_NEVER else View.OVER_SCROLL_IF_CONTENT_SCROLLS
                isHorizontalScrollBarEnabled = false
                isVerticalScrollBarEnabled = !hasLargeElements
            }
        }

        // Three cases: no map and no tag item hides the panel, a tag item without a map keeps an
        // invisible map, and a map item shows and binds it.
        binding?.also { b ->
            when {
                mapItem == null && tagItem == null -> {
                    // The fade is started only when a map had been inflated;
                    // ViewStub.setVisibility forwards to the inflated layout once the stub is
                    // inflated.
                    if (mapBinding != null) TransitionManager.beginDelayedTransition(b.root)
                    b.flatSlideMapContainer.visibility = View.GONE
                }
                // A tag item without a map item: the map is inflated without animation if needed
                // and then made INVISIBLE, which keeps its layout space.
                mapItem == null -> {
                    // An existing holder is reused only while its binding is also present;
                    // otherwise the map is inflated and both fields are replaced.
                    mapViewHolder
                        ?.takeIf { mapBinding != null }
                        ?: showMap(b, mapViewCallback, false).also { map ->
                            mapViewHolder = map.first
                            mapBinding = map.second
                        }

                    mapBinding?.root?.visibility = View.INVISIBLE
                }
                else -> {
                    // The map is inflated with a fade only when one of the two references is
                    // missing; otherwise the existing panel is just faded back in.
                    val needShow = mapViewHolder == null || mapBinding == null

                    if (needShow) {
                        showMap(b, mapViewCallback, true).also { map ->
                            mapViewHolder = map.first
                            mapBinding = map.second
                        }
                    } else {
                        TransitionManager.beginDelayedTransition(b.root)
                        mapBinding?.root?.visibility = View.VISIBLE
                    }

                    // The listener is reset on each submit, and the weak reference keeps the
                    // holder from holding the presenter alive.
                    mapViewHolder?.listenerRef = WeakReference(presenter)
                    mapViewHolder?.bind(mapItem)
                }
            }
        }

        // The map item is removed from a copy, so the caller's list stays unchanged and the map is
        // drawn only by the separate panel, never by the adapter.
        val remaining = if (mapItem != null) ArrayList(items).apply { remove(mapItem) } else items
        // The callback receives the full list, map item included, although the adapter gets the
        // reduced one.
        val submitCallback = SubmitCallback(items, this)
        adapter.submitList(remaining, submitCallback)
    }

    /**
     * Inflates the map stub, fading everything except the list when asked, binds the marker and
     * location button by id, attaches the callback and returns the holder with its binding.
     */
    fun showMap(
        b: FlatSlideBinding,
        callback: MapViewCallback?,
        needAnimation: Boolean
    ): Pair<MapViewHolder, MapBinding> {
        // A map cannot be shown without a callback, so a null one throws IllegalArgumentException
        // before any inflation.
        callback ?: throw IllegalArgumentException("You must set MapViewCallback for show map")

        if (needAnimation) {
            // The list and its children are excluded, so only the map panel fades while list rows
            // stay still.
            val transition = Fade().excludeTarget(b.recyclerView, true).excludeChildren(b.recyclerView, true)
            TransitionManager.beginDelayedTransition(b.root, transition)
        }
        val mapContainer = b.flatSlideMapContainer.inflate()

        // missingId always names the first lookup that failed. Example: marker found but button
        // missing, so the message names the location button id.
        var missingId = R.id.flat_slide_geo_map_location_marker
        if (ViewBindings.findChildViewById<ImageView>(mapContainer, R.id.flat_slide_geo_map_location_marker) != null) {
            missingId = R.id.flat_slide_geo_map_my_location_button
            val myLocationButton =
                ViewBindings.findChildViewById<ImageView>(mapContainer, R.id.flat_slide_geo_map_my_location_button)
            if (myLocationButton != null) {
                val mapViewRoot = mapContainer as FrameLayout
                val newMapBinding = MapBinding(mapViewRoot, myLocationButton)
                // Also set here, so mapBinding is already current even before the caller stores
                // the returned pair.
                mapBinding = newMapBinding

                val holder = MapViewHolder(callback, mapViewRoot, myLocationButton)
                // Attached right after creation; later attach and detach cycles come from onStart
                // and onStop.
                callback.onAttach(holder.mapViewRoot, holder)
                return holder to newMapBinding
            }
        }
        // Reached when either required view is absent from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + mapContainer.resources.getResourceName(missingId))
    }

    /**
     * Four request codes are handled; for geo, schedule and tag suggest a cancelled result falls
     * to super, while the camera result is always reported.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == SLIDE_REQUEST_CODE_GEO && resultCode != Activity.RESULT_CANCELED -> {
                // questionId is null only when data is null; an intent lacking the extra yields
                // -1, which is passed on.
                val questionId = data?.getIntExtra(QUESTION_ID_ARG, -1)
                val answer = data?.getParcelableExtra<Answer.GeoAnswer>(ANSWER_GEO_ARG)
                when {
                    // An incomplete result is handed to super instead of reaching the presenter.
                    questionId == null || answer == null -> super.onActivityResult(requestCode, resultCode, data)
                    else -> presenter.submitAction(questionId, SlideAction.GeoResult(answer))
                }
            }
            requestCode == CAMERA_REQUEST_CODE -> {
                // Any result code other than RESULT_OK, cancellation included, becomes false.
                val action = SlideAction.CameraResult(resultCode == Activity.RESULT_OK)
                presenter.onCameraResult(action)
            }
            requestCode == REQUEST_CODE_SCHEDULE_CHOICE && resultCode != Activity.RESULT_CANCELED -> {
                val questionId = data?.getIntExtra(QUESTION_ID_ARG, -1)
                val answerId = data?.getStringExtra(ANSWER_ID_ARG)
                val selectedIds = data?.getStringArrayListExtra(CHOSEN_ITEMS_ARG)
                when {
                    // All three extras must be present; otherwise the result goes to super.
                    questionId == null || answerId == null || selectedIds == null -> {
                        super.onActivityResult(requestCode, resultCode, data)
                    }
                    else -> presenter.submitAction(questionId, ScheduleAction.Chosen(answerId, selectedIds))
                }
            }
            requestCode == SLIDE_REQUEST_CODE_TAG_SUGGEST_CHOICE && resultCode != Activity.RESULT_CANCELED -> {
                val questionId = data?.getIntExtra(QUESTION_ID_ARG, -1)
                val chosenItems = data?.getParcelableArrayListExtra<Parcelable>(CHOSEN_ITEMS_ARG)
                    ?.toList()
                val chosenTags = data?.getParcelableArrayListExtra<SuggestItem>(CHOSEN_TAGS_ARG)
                // Tag ids that do not parse as Int are dropped. Example: ids "12" and "x" give
                // [12].
                val chosenIds = chosenTags?.mapNotNull { it.id.toIntOrNull() }
                val currentTags = data?.getParcelableArrayListExtra<Parcelable>(CURRENT_TAGS_ARG)
                when {
                    // Chosen tags are optional: a missing list becomes an empty id list, while
                    // missing chosen items or current tags send the result to super.
                    questionId == null || chosenItems == null || currentTags == null -> {
                        super.onActivityResult(requestCode, resultCode, data)
                    }
                    else -> presenter.submitAction(
                        questionId,
                        TagChoiceAction.Result(
                            chosenItems,
                            currentTags,
                            chosenIds ?: emptyList(),
                        )
                    )
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Keeps answers whose URI the caller may read, or that can still be opened, and sends all
     * survivors as one AnswersSet event, even an empty one. Example: three answers, one denied and
     * unopenable, give an event with two.
     */
    override fun onPhotosSelected(questionId: Int, fileAnswers: List<Answer.FileAnswer>) {
        fileAnswers.asSequence()
            .mapNotNull { answer ->
                val uri = Uri.parse(answer.url)
                val context = context
                // When context is null the when subject is null, so the else branch keeps the
                // answer.
                when (context?.checkUriPermission(uri, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
                    PackageManager.PERMISSION_DENIED -> {
                        // Without a granted permission keep the file only if it can still be opened
                        try {
                            // use closes the descriptor and yields the answer; a null descriptor
                            // gives null and drops the answer.
                            context.contentResolver?.openFileDescriptor(uri, "r")?.use { answer }
                        } catch (checkIsReadable: IOException) {
                            null
                        } catch (checkIsReadable: SecurityException) {
                            null
                        }
                    }
                    else -> answer
                }
            }
            .toList()
            .let { files -> QuestionFileEvent.AnswersSet(files) }
            .let { event -> presenter.onEvent(questionId, event) }
    }

    /**
     * The presenter itself serves as the input provider.
     */
    override fun getPresenterView(): InputProvider = presenter

    /** The question whose files the open chooser picks; the chooser's answer goes to it. */
    private var pickingQuestionId = -1

    /**
     * Images are requested with null formats, other files with an empty list plus the allowed
     * formats.
     */
    override fun openImagePicker(questionId: Int, multiple: Boolean) = openChooser(questionId, ChooseFileDialog.newInstance(multiple, null))

    override fun openFilePicker(questionId: Int, allowedFormats: List<String>, multiple: Boolean) =
        openChooser(questionId, ChooseFileDialog.newInstance(multiple, emptyList(), allowedFormats))

    /**
     * Stores the question id, registers the result listener and shows the dialog on the child
     * manager; a new registration replaces any previous listener for the same key.
     */
    private fun openChooser(questionId: Int, dialog: ChooseFileDialog) {
        pickingQuestionId = questionId
        // The listener is tied to this fragment's lifecycle and reads pickingQuestionId when the
        // result arrives, so the most recent opened chooser's question receives it.
        childFragmentManager.setFragmentResultListener(ChooseFileDialog.REQUEST_KEY, this) { _, result ->
            val paths = result.getStringArrayList(ChooseFileDialog.KEY_PATHS).orEmpty()
            // Missing paths become an empty list, and the image flag alone picks between image and
            // document events.
            val event = if (result.getBoolean(ChooseFileDialog.KEY_IS_IMAGE)) QuestionFileEvent.ImagesChosen(paths) else QuestionFileEvent.DocumentsChosen(paths)
            presenter.onEvent(pickingQuestionId, event)
        }
        dialog.show(childFragmentManager, "ChooseFileDialog")
    }

    override fun openTimeTable(context: TimeTableContext) {
        // The answer returns to onActivityResult under REQUEST_CODE_SCHEDULE_CHOICE.
        startActivityForResult(Intent(requireContext(), TimeTableActivity::class.java).putExtra("time_table_context", context), REQUEST_CODE_SCHEDULE_CHOICE)
    }

    /**
     * Opens a single-selection calendar with days built from minDate and the selection; a given
     * maxDate is preselected, otherwise nothing is.
     */
    override fun showCalendar(minDate: DateTime?, maxDate: DateTime?, callback: (DateTime?) -> Unit) {
        val selected = maxDate?.let { setOf(it) } ?: emptySet()
        val dialog = CalendarDialog().apply {
            arguments = Bundle().apply {
                putParcelable("arg_module_context", CalendarContext(selected, CalendarView.SelectionMode.SINGLE, ViewUtils.buildDays(minDate, selected)))
            }
        }
        dialog.show(childFragmentManager, CalendarDialog.TAG)
        // Assigned just after show, whose transaction is committed asynchronously; the handler
        // receives both the callback and the dialog.
        dialog.listener = DateSelectionHandler(callback, dialog)
    }

    /**
     * Opens a non-cyclic wheel picker starting at selectedTime; the callback runs only on confirm,
     * while cancel does nothing.
     */
    override fun showWheelTimePicker(selectedTime: String, callback: (String) -> Unit) {
        WheelTimePickerBuilder(requireContext()).apply {
            this.selectedTime = selectedTime
            cyclic = false
            listener = object : WheelTimePickerBuilder.TimeSelectionListener {
                override fun onConfirm(time: String) = callback(time)
                override fun onCancel() = Unit
            }
        }.createDialog().show()
    }

    override fun showStartTimeRangePicker(
        selectedStartTime: String, selectedEndTime: String, labelStartTime: String, labelEndTime: String, callback: (String, String) -> Unit
    ) {
        // Opens a cyclic range picker whose start and end are not linked; TimeRangeHandler
        // receives the two chosen times.
        TimeRangePickerBuilder(requireContext()).apply {
            selectedFrom = selectedStartTime
            selectedTo = selectedEndTime
            fromLabel = labelStartTime
            toLabel = labelEndTime
            cyclic = true
            linkedRanges = false
            listener = TimeRangeHandler(callback)
        }.createDialog().show()
    }

    /** Opens the suggest dialog beside this slide; its choice comes back under the slide's suggest request key. */
    override fun showAritySuggest(label: String, contextId: Int, dataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>) {
        // A null dataSource becomes an empty string; SINGLE arity gives single choice, any other
        // arity multi choice, with caching and favourites off.
        val suggestContext = SuggestContext(
            contextId = contextId, timeZoneLocation = dataSource ?: "", departureDate = null, departureTime = null,
            suggestMode = if (arity == Arity.SINGLE) SuggestMode.SINGLE_CHOICE else SuggestMode.MULTI_CHOICE,
            label = label, isCacheable = false, tallySheetLocationTags = null, tallySheetLocationTagsIds = null,
            tallySheetLocationTagsCodes = null, showFavourites = false
        )
        // Each initial choice becomes a preselected item valued by its index. Example: index 3
        // with no label gives value "3" and label "".
        val chosen = initChoices.map { SuggestItem(suggestValue = it.index.toString(), suggestLabel = it.label.orEmpty(), icons = it.icons) }
        SuggestFragment().apply {
            // The preselected items are copied into an ArrayList so the bundle stores a concrete
            // list type.
            arguments = bundleOf("arg_suggest_context" to suggestContext, "arg_pre_chosen_items" to ArrayList(chosen))
        }.show(parentFragmentManager, "SuggestFragmentTag")
    }

    /** Opens the tagged suggest screen for a result; its choice comes back under the tag suggest request code. */
    override fun showTaggedSuggest(label: String, contextId: Int, dataSource: String?, tagsDataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>) {
        // Positional arguments: dataSource is passed as is, even null, and tagsDataSource takes
        // its own slot in the context.
        val suggestContext = SuggestContext(
            contextId, dataSource, null, null, if (arity == Arity.SINGLE) SuggestMode.SINGLE_CHOICE else SuggestMode.MULTI_CHOICE,
            label, false, null, tagsDataSource, null, null, false
        )
        val chosen = initChoices.map { SuggestItem(suggestValue = it.index.toString(), suggestLabel = it.label.orEmpty(), icons = it.icons) }
        // The result returns through onActivityResult under SLIDE_REQUEST_CODE_TAG_SUGGEST_CHOICE.
        startActivityForResult(
            Intent(requireContext(), TaggedSuggestActivity::class.java)
                .putExtra("ex_suggest_context", suggestContext).putParcelableArrayListExtra("ex_pre_chosen_items", ArrayList(chosen)),
            SLIDE_REQUEST_CODE_TAG_SUGGEST_CHOICE
        )
    }

    /**
     * Does nothing without a view; otherwise hides the soft keyboard for that view's window.
     */
    override fun hideKeyboard() {
        val view = view ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getRecyclerView(): RecyclerView? = binding?.recyclerView

    /**
     * Inflates the layout and binds the stub and list by id; missingId names the first view not
     * found, and the root must be a ConstraintLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_flat_slide, container, false)
        var missingId = R.id.flat_slide_map_container
        val mapContainer = ViewBindings.findChildViewById<ViewStub>(view, R.id.flat_slide_map_container)
        if (mapContainer != null) {
            missingId = R.id.flat_slide_recycler
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.flat_slide_recycler)
            if (recyclerView != null) {
                val root = view as ConstraintLayout
                binding = FlatSlideBinding(root, mapContainer, recyclerView)
                return root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The presenter hears first, then the long-lived adapter is detached from the old
     * RecyclerView, and all view references are cleared after super.
     */
    override fun onDestroyView() {
        presenter.onDestroy()
        getRecyclerView()?.swapAdapter(null, false)
        super.onDestroyView()
        binding = null
        mapBinding = null
        mapViewHolder = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreate under the same key.
        outState.putParcelable(SLIDE_STATE_KEY, presenter.saveState())
        super.onSaveInstanceState(outState)
    }

    /**
     * Re-attaches an already inflated map on each start, pairing with the detach in onStop.
     */
    override fun onStart() {
        super.onStart()
        presenter.onStart()
        mapViewHolder?.let { holder -> holder.mapView.onAttach(holder.mapViewRoot, holder) }
    }

    override fun onStop() {
        // Detaches before super.onStop, while the map root is still present.
        mapViewHolder?.let { holder -> holder.mapView.onDetach(holder.mapViewRoot) }
        super.onStop()
    }

    /**
     * Notifies the presenter, then sets up the list with a vertical layout manager, the kept
     * adapter and spacing, and registers both suggest result listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewCreated()
        getRecyclerView()?.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
                recycleChildrenOnDetach = true
            }
            // The adapter reaches the presenter only weakly, so it does not keep the presenter
            // alive.
            this@FlatSlideFragment.adapter.mapCallbackRef = WeakReference(presenter)
            setRecycledViewPool(recycledViewPool)
            // swapAdapter attaches the same adapter instance kept across view recreations.
            swapAdapter(this@FlatSlideFragment.adapter, false)
            addItemDecoration(
                SpacingDecoration(
                    dimenOffset(R.dimen.wizard_slide_title_top_margin),
                    timeBottomMargin,
                    customMethodButtonTopMargin,
                    dateTimeBottomMargin,
                    errorHintTopMargin,
                    dimenOffset(R.dimen.wizard_error_hint_switch_margin),
                    dimenOffset(R.dimen.wizard_info_default_bottom_padding),
                    dimenOffset(R.dimen.wizard_info_photo_bottom_padding),
                    dimenOffset(R.dimen.wizard_default_right_left_margin),
                    dimenOffset(R.dimen.wizard_question_title_top_padding),
                    dimenOffset(R.dimen.wizard_question_tag_choice_suggest_additional_vertical_padding),
                )
            )
        }
        // These Fragment extensions listen on the parent fragment manager, the same one the
        // suggest fragment is shown on.
        setFragmentResultListener(SUGGEST_REQUEST_KEY, ::processSuggestFragmentResult)
        setFragmentResultListener(SUGGEST_MAP_REQUEST_KEY, ::processMapSuggestFragmentResult)
    }

    /**
     * Ignores results with a missing or -1 question id or with chosen items that are not a list;
     * otherwise submits a copy of the items.
     */
    private fun processSuggestFragmentResult(requestKey: String, bundle: Bundle) {
        val questionId = bundle.getInt(SUGGEST_RESULT_QUESTION_ID_KEY, -1)
            .takeIf { it != -1 }
            ?: return
        val chosenItems = (bundle.get(SUGGEST_RESULT_CHOSEN_ITEMS_KEY) as? List<Parcelable>)
            ?.toList()
            ?: return
        presenter.submitAction(questionId, SuggestAction.ItemsChosen(chosenItems))
    }

    /**
     * Uses only the first chosen item; an empty list, or a latitude or longitude that is missing
     * or not a number, drops the result. Example: "55.75" parses, while an empty string stops
     * here.
     */
    private fun processMapSuggestFragmentResult(requestKey: String, bundle: Bundle) {
        val questionId = bundle.getInt(SUGGEST_RESULT_QUESTION_ID_KEY, -1)
            .takeIf { it != -1 }
            ?: return
        val item = (bundle.get(SUGGEST_RESULT_CHOSEN_ITEMS_KEY) as? List<*>)
            ?.let { it.firstOrNull() as SuggestItem? }
            ?: return
        val id = item.id

        val latitude =
            item.params.valueOf(Extra.Param.Type.LATITUDE)?.let(String::toDoubleOrNull) ?: return
        val longitude =
            item.params.valueOf(Extra.Param.Type.LONGITUDE)?.let(String::toDoubleOrNull) ?: return
        presenter.submitAction(
            questionId,
            MapSuggestAction.MapSuggest(
                id,
                latitude,
                longitude
            )
        )
    }

    /**
     * Parcelable holding only a question id; two instances are equal when their ids match, and the
     * hash is the id itself.
     */
    class ChoosePhotoDialogBundle(val questionId: Int) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * One Int is written here and read back in the same order by createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(questionId)

        override fun toString(): String = "ChoosePhotoDialogBundle(questionId=$questionId)"

        /**
         * Naming the companion CREATOR exposes the static CREATOR field that Parcelable
         * unmarshalling looks for.
         */
        companion object CREATOR : Parcelable.Creator<ChoosePhotoDialogBundle> {
            override fun createFromParcel(source: Parcel) = ChoosePhotoDialogBundle(source.readInt())
            override fun newArray(size: Int): Array<ChoosePhotoDialogBundle?> = arrayOfNulls(size)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChoosePhotoDialogBundle) return false
            return questionId == other.questionId
        }

        override fun hashCode(): Int = questionId
    }

    /**
     * Request codes pick the onActivityResult branch, while the string keys must match the ones
     * the launched screens and dialogs use.
     */
    companion object {
        private const val MODULE_CONTEXT_KEY = "ARG_MODULE_CONTEXT"
        private const val SLIDE_STATE_KEY = "KEY_SLIDE_SAVED_STATE"

        private const val SLIDE_REQUEST_CODE_GEO = 912
        private const val CAMERA_REQUEST_CODE = 864
        private const val REQUEST_CODE_SCHEDULE_CHOICE = 1246
        private const val SLIDE_REQUEST_CODE_TAG_SUGGEST_CHOICE = 567

        /**
         * Extra names read from the result intents in onActivityResult.
         */
        private const val QUESTION_ID_ARG = "question_id"
        private const val ANSWER_GEO_ARG = "answer_geo"
        private const val ANSWER_ID_ARG = "answer_id"
        private const val CHOSEN_ITEMS_ARG = "chosenItems"
        private const val CHOSEN_TAGS_ARG = "chosenTags"
        private const val CURRENT_TAGS_ARG = "currentTags"

        /**
         * Fragment result keys; both handlers read the same question id and chosen items keys.
         */
        private const val SUGGEST_REQUEST_KEY = "SuggestRequestKey"
        private const val SUGGEST_MAP_REQUEST_KEY = "SuggestMapRequestKey"
        private const val SUGGEST_RESULT_QUESTION_ID_KEY = "SuggestResultQuestionIdKey"
        private const val SUGGEST_RESULT_CHOSEN_ITEMS_KEY = "SuggestResultChosenItemsKey"
    }
}
