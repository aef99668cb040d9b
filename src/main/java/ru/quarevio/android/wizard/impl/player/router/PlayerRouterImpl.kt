/*
 * Opens the pickers, dialogs and activities that a wizard player screen needs, all anchored on one
 * host fragment held through a weak reference. The host is set with setFragment and read again on
 * every call through the fragment property, so most methods return quietly if it has been
 * collected or has no context. Map, time table, tagged suggest and location resolution screens are
 * started from that fragment for result with fixed request codes, so their results return to the
 * fragment's own onActivityResult. Suggest, map suggest, calendar and photo chooser dialogs go
 * into its child fragment manager. Time and date pickers report back through callbacks wrapped in
 * TimeRangeHandler, WheelTimeListener and DateSelectionHandler.
 */
package ru.quarevio.android.wizard.impl.player.router

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.provider.Settings

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.api.ResolvableApiException

import java.lang.ref.WeakReference

import org.joda.time.DateTime

import ru.quarevio.BackPressFragment
import ru.quarevio.ChooserArguments
import ru.quarevio.ChooserDialogFactory
import ru.quarevio.CalendarDialog
import ru.quarevio.CalendarContext
import ru.quarevio.DialogFactory
import ru.quarevio.ChooseFileDialog
import ru.quarevio.PlayerScreen
import ru.quarevio.GeoRouter
import ru.quarevio.PermissionHandler
import ru.quarevio.EventContext
import ru.quarevio.GeoSource
import ru.quarevio.MapModuleContext
import ru.quarevio.MapSuggestContext
import ru.quarevio.PlayerRouter
import ru.quarevio.SuggestContext
import ru.quarevio.SuggestItem
import ru.quarevio.TimeTableContext
import ru.quarevio.WheelTimeListener
import ru.quarevio.android.wizard.impl.map.MapActivity
import ru.quarevio.android.wizard.impl.mapsuggest.view.MapSuggestFragment
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.slide.flat.view.FlatSlideFragment
import ru.quarevio.android.wizard.impl.suggest.data.SuggestMode
import ru.quarevio.android.wizard.impl.suggest.view.SuggestFragment
import ru.quarevio.android.wizard.impl.taggedsuggest.TaggedSuggestActivity
import ru.quarevio.android.wizard.impl.timetable.TimeTableActivity
import ru.quarevio.android.wizard.impl.views.calendar.CalendarView
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.error.BannerDuration
import ru.quarevio.client.core.view.TimeRangePickerBuilder
import ru.quarevio.client.core.view.WheelTimePickerBuilder
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos
import ru.quarevio.ViewUtils

class PlayerRouterImpl : PlayerRouter, GeoRouter, PermissionHandler {

    /**
     * Weak so the router never keeps a destroyed fragment alive; null until setFragment is first
     * called.
     */
    private var fragmentRef: WeakReference<Fragment>? = null

    /**
     * Must be called before any show method, otherwise every call sees a null fragment and does
     * nothing.
     */
    override fun setFragment(fragment: Fragment) {
        this.fragmentRef = WeakReference(fragment)
    }

    /**
     * Re-read on each access, so two reads in one method can differ if the fragment is collected
     * in between.
     */
    val fragment: Fragment?
        get() = fragmentRef?.get()

    fun dismissAll() {
    }

    /**
     * Forwards its arguments unchanged to showCalendar, which passes them on to
     * showCalendarDialog.
     */
    fun showDateRangePicker(
        minDate: DateTime?,
        maxDate: DateTime?,
        callback: (DateTime?) -> Unit
    ) {
        showCalendar(minDate, maxDate, callback)
    }

    /**
     * The banner only appears when the host fragment implements PlayerScreen. Otherwise
     * nothing is shown.
     */
    fun showLocationPermissionDenied() {
        (fragment as? PlayerScreen)?.showErrorMessage(R.string.wizard_location_permission_denied_text)
    }

    /**
     * Both the context and the fragment must be present; otherwise the map is not opened and no
     * result will arrive.
     */
    override fun showMap(zoom: Int, latitude: Double, longitude: Double, labelDepartureFrom: String, labelDepartureTo: String, departurePoint: GeoSource?, sectionsEventContext: EventContext?) {
        val activity = fragment?.context ?: return
        val fragmentView = fragment ?: return

        val mapModuleContext = MapModuleContext(
            zoom = zoom,
            latitude = latitude,
            longitude = longitude,
            labelDepartureFrom = labelDepartureFrom,
            labelDepartureTo = labelDepartureTo,
            departurePoint = departurePoint,
            sectionsEventContext = sectionsEventContext
        )
        val intent = Intent(activity, MapActivity::class.java)
        // MapActivity reads the context back under this extra key, so the key must match on both
        // sides.
        intent.putExtra("map_module_context", mapModuleContext)
        // Request code 912 is what the host fragment's onActivityResult receives with the map
        // result.
        fragmentView.startActivityForResult(intent, 912)
    }

    /**
     * fieldId is not passed directly; it goes into the dialog bundle, whose string form becomes
     * the request key for the chooser's result.
     */
    fun showPhotoChooser(fieldId: Int, files: List<String>, switchToMulti: Boolean) {
        val bundle = FlatSlideFragment.ChoosePhotoDialogBundle(fieldId)
        val chooserArguments = ChooserArguments(
            mode = ChooserMode.FILE_PICKER,
            countMode = if (switchToMulti) CountChosenPhotos.MULTI else CountChosenPhotos.SINGLE,
            requestKey = bundle.toString(),
            socialTypes = emptyList(),
            photoUris = files
        )

        // The dialog is built even when there is no host; it is then simply never shown.
        val dialog = ChooserDialogFactory.newInstance(chooserArguments)

        fragment?.childFragmentManager?.let {
            // Uses the same tag as showSimplePhotoChooser, so both choosers are registered under
            // one tag in the child manager.
            dialog.show(it, "ChooseFileDialog")
        }
    }

    /**
     * Only multiChoice reaches the dialog; fieldId is not used when building it.
     */
    fun showSimplePhotoChooser(fieldId: Int, multiChoice: Boolean) {
        val dialog: DialogFragment = ChooseFileDialog.newInstance(
            multiChoice,
            null
        )

        fragment?.childFragmentManager?.let {
            dialog.show(it, "ChooseFileDialog")
        }
    }

    /**
     * selectedTime is handed to the picker as it is, and the chosen time comes back as a string
     * through the callback.
     */
    fun showWheelTimePicker(
        selectedTime: String,
        callback: (String) -> Unit
    ) {
        val mFragment = fragment ?: return
        val activity = mFragment.context ?: return

        val builder = WheelTimePickerBuilder(activity).apply {
            this.selectedTime = selectedTime
            // The wheel stops at its ends instead of wrapping around.
            this.cyclic = false
            this.listener = WheelTimeListener(callback)
        }
        builder.createDialog().show()
    }

    /**
     * Start picker: the wheels wrap around and the two ranges move independently.
     */
    fun showStartTimeRangePicker(
        selectedStartTime: String,
        selectedEndTime: String,
        labelStartTime: String,
        labelEndTime: String,
        callback: (startTime: String, endTime: String) -> Unit
    ) {
        showTimeRangePickerDialog(
            selectedStartTime = selectedStartTime,
            selectedEndTime = selectedEndTime,
            labelStartTime = labelStartTime,
            labelEndTime = labelEndTime,
            isCyclic = true,
            isLinkedRanges = false,
            callback = callback
        )
    }

    /**
     * End picker: the wheels do not wrap, and the two ranges are linked, unlike in
     * showStartTimeRangePicker.
     */
    fun showEndTimeRangePicker(
        selectedStartTime: String,
        selectedEndTime: String,
        labelStartTime: String,
        labelEndTime: String,
        callback: (startTime: String, endTime: String) -> Unit
    ) {
        showTimeRangePickerDialog(
            selectedStartTime = selectedStartTime,
            selectedEndTime = selectedEndTime,
            labelStartTime = labelStartTime,
            labelEndTime = labelEndTime,
            isCyclic = false,
            isLinkedRanges = true,
            callback = callback
        )
    }

    /**
     * Builds a TimeTableContext from the labels and index strings, then opens TimeTableActivity
     * for result.
     */
    fun showTimeTable(
        contextId: Int,
        formatter: String,
        itemId: String,
        dayLabels: List<String>,
        disabledIndices: List<String>,
        selectedIndices: String?
    ) {
        val mFragment = fragment ?: return
        val activity = mFragment.context ?: return

        val timeTableContext = TimeTableContext(
            questionId = contextId,
            answerId = itemId,
            title = formatter,
            items = dayLabels.filterIndexed { index, _ -> index.toString() !in disabledIndices },
            selectedAnswers = selectedIndices?.split(",").orEmpty(),
            selectedSlot = null
        )
        val intent = Intent(activity, TimeTableActivity::class.java)
        intent.putExtra("time_table_context", timeTableContext)
        // Request code 1246 identifies the time table result in the host's onActivityResult.
        mFragment.startActivityForResult(intent, 1246)
    }

    override fun showMapSuggest(
        contextId: Int, label: String, suggestItems: List<Answer.GeoAnswer>, departurePoint: GeoSource?
    ) {
        // The host is captured first because the local val named fragment below shadows the
        // property.
        val parentFragment = fragment ?: return
        val fragmentManager: FragmentManager = parentFragment.childFragmentManager

        val moduleContext =
            MapSuggestContext(contextId, label, suggestItems, departurePoint)
        val fragment = MapSuggestFragment()
        val bundle = Bundle()
        // MapSuggestFragment reads its context from the "module_context" argument key.
        bundle.putParcelable("module_context", moduleContext)
        fragment.arguments = bundle
        fragment.show(fragmentManager, MapSuggestFragment.TAG)
    }

    fun showCalendar(minDate: DateTime?, maxDate: DateTime?, callback: (DateTime?) -> Unit) {
        showCalendarDialog(minDate, maxDate, callback)
    }

    /**
     * Opens the shared suggest dialog in autocomplete mode with a cacheable context, carrying the
     * departure point, date and time.
     */
    override fun showAutocompleteSuggest(
        label: String, contextId: Int, initChoice: Answer.ChoiceAnswer?, departurePoint: GeoSource?,
        departureDate: String?, departureTime: String?
    ) {
        val suggestContext = SuggestContext(
            contextId = contextId,
            timeZoneLocation = null,
            departureDate = departureDate,
            departureTime = departureTime,
            suggestMode = SuggestMode.AUTOCOMPLETE_CHOICE,
            label = label,
            isCacheable = true,
            departurePoint = departurePoint,
            tallySheetLocationTags = null,
            tallySheetLocationTagsIds = null,
            tallySheetLocationTagsCodes = null,
            showFavourites = false
        )

        // The one initial choice, if present, uses its label as both the value and the label and
        // keeps its icons; null gives no preselected items.
        val preChosenItems = initChoice
            ?.let { listOf(SuggestItem(it.label, it.label, null, null, it.icons, null)) }
            ?: emptyList()

        showSuggest(
            suggestContext,
            preChosenItems
        )
    }

    /**
     * Unlike showAritySuggest, this opens TaggedSuggestActivity for result instead of a dialog,
     * and it passes all three tally sheet tag fields.
     */
    fun showTaggedSuggest(
        contextId: Int,
        label: String,
        arity: Arity,
        timeZoneLocation: String?,
        tallySheetLocationTags: String?,
        tallySheetLocationTagsIds: String?,
        tallySheetLocationTagsCodes: String?,
        preChosenItems: List<Answer.ChoiceAnswer>,
        showFavourites: Boolean
    ) {
        val parentFragment = fragment ?: return

        // Each preselected answer's value is its index as a string; for example, index 3 becomes
        // "3".
        val items = preChosenItems.map {
            SuggestItem(
                suggestValue = it.index.toString(),
                suggestLabel = it.label,
                icons = it.icons
            )
        }

        // Only Arity.SINGLE maps to single choice; every other arity value gives multi choice.
        val suggestMode = when (arity) {
            Arity.SINGLE -> SuggestMode.SINGLE_CHOICE
            else -> SuggestMode.MULTI_CHOICE
        }

        val suggestContext = SuggestContext(
            contextId = contextId,
            timeZoneLocation = timeZoneLocation,
            departureDate = null,
            departureTime = null,
            suggestMode = suggestMode,
            label = label,
            isCacheable = false,
            tallySheetLocationTags = tallySheetLocationTags,
            tallySheetLocationTagsIds = tallySheetLocationTagsIds,
            tallySheetLocationTagsCodes = tallySheetLocationTagsCodes,
            showFavourites = showFavourites
        )

        // Checked only after the context objects are built; without a context nothing is launched.
        val context = parentFragment.context ?: return
        val intent = Intent(context, TaggedSuggestActivity::class.java)
            .also {
                it.putExtra("ex_suggest_context", suggestContext)
                // Wrapped in an ArrayList because Intent extras need a concrete list class rather
                // than a Kotlin List.
                it.putExtra(
                    "ex_pre_chosen_items",
                    ArrayList(items)
                )
            }
        // Request code 567 marks the tagged suggest result for the host fragment.
        parentFragment.startActivityForResult(intent, 567)
    }

    fun showAritySuggest(
        label: String,
        contextId: Int,
        timeZoneLocation: String?,
        tallySheetLocationTags: String?,
        arity: Arity,
        initChoices: List<Answer.ChoiceAnswer>,
        showFavourites: Boolean
    ) {
        val suggestMode = when (arity) {
            Arity.SINGLE -> SuggestMode.SINGLE_CHOICE
            else -> SuggestMode.MULTI_CHOICE
        }
        val suggestContext = SuggestContext(
            contextId = contextId,
            timeZoneLocation = timeZoneLocation ?: "",
            departureDate = null,
            departureTime = null,
            suggestMode = suggestMode,
            label = label,
            isCacheable = false,
            departurePoint = null,
            tallySheetLocationTags = tallySheetLocationTags,
            tallySheetLocationTagsIds = null,
            tallySheetLocationTagsCodes = null,
            showFavourites = showFavourites
        )
        val preChosenItems = initChoices.map {
            SuggestItem(
                suggestValue = it.index.toString(),
                suggestLabel = it.label,
                icons = it.icons
            )
        }
        // Shown as a SuggestFragment dialog, so choices come back through that dialog rather than
        // an activity result.
        showSuggest(suggestContext, preChosenItems)
    }

    override fun openLocationSettings() {
        // The new-task flag starts the system settings screen in its own task; no result comes
        // back to the router.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        fragment?.startActivity(intent)
    }

    /**
     * Behaves exactly like confirmLocationSettings; both run startLocationResolution.
     */
    override fun resolveLocationSettings(
        apiException: ResolvableApiException,
        onFailure: () -> Unit
    ) {
        startLocationResolution(apiException, onFailure)
    }

    override fun confirmLocationSettings(
        apiException: ResolvableApiException,
        onFailure: () -> Unit
    ) {
        startLocationResolution(apiException, onFailure)
    }

    /**
     * The dialog is built every time but shown only when the host implements PlayerScreen.
     */
    fun showHighDemandDialog() {
        val dialog = DialogFactory.create {
            titleRes = R.string.wizard_high_demand_title
            subtitleRes = R.string.wizard_high_demand_subtitle
            // The host tells this button's clicks apart by HIGH_DEMAND_DIALOG_BUTTON_TAG.
            addAction(HIGH_DEMAND_DIALOG_BUTTON_TAG) {
                textRes = R.string.wizard_high_demand_dialog_continue_button
            }
        }
        (fragment as? PlayerScreen)?.showDialog(dialog)
    }

    /**
     * Launches the resolution carried by the Play services exception, with its result delivered to
     * the host under request code 864.
     */
    fun startLocationResolution(
        apiException: ResolvableApiException,
        onFailure: () -> Unit
    ) {
        try {
            // With no host the safe call skips the launch and onFailure is not called either, so
            // the caller gets no signal.
            fragment?.startIntentSenderForResult(
                apiException.resolution.intentSender,
                864,
                null,
                0,
                0,
                0,
                null
            )
        } catch (e: IntentSender.SendIntentException) {
            // Only a failure to send the intent reaches onFailure; a user who declines is reported
            // later through the activity result.
            onFailure.invoke()
        }
    }

    fun showSuggest(
        suggestContext: SuggestContext,
        preChosenItems: List<SuggestItem>
    ) {
        // This local shadows the fragment property, which is why the host is read below as
        // this.fragment.
        val fragment = SuggestFragment()
        val arguments = Bundle().apply {
            putParcelable("arg_suggest_context", suggestContext)
            // putParcelableArrayList requires an ArrayList, hence the copy of the list.
            putParcelableArrayList(
                "arg_pre_chosen_items",
                ArrayList(preChosenItems)
            )
        }
        fragment.arguments = arguments

        // The arguments are already built; without a host the dialog is dropped and never shown.
        val fgManager: FragmentManager = this.fragment?.childFragmentManager ?: return
        fragment.show(fgManager, "SuggestFragmentTag")
    }

    /**
     * Shared by the start and end pickers, which differ only in isCyclic and isLinkedRanges; it
     * needs both the host and its context.
     */
    fun showTimeRangePickerDialog(
        selectedStartTime: String,
        selectedEndTime: String,
        labelStartTime: String,
        labelEndTime: String,
        isCyclic: Boolean,
        isLinkedRanges: Boolean,
        callback: (startTime: String, endTime: String) -> Unit
    ) {
        val mFragment = fragment ?: return
        val activity = mFragment.context ?: return
        val builder = TimeRangePickerBuilder(activity).apply {
            this.selectedFrom = selectedStartTime
            this.selectedTo = selectedEndTime
            this.fromLabel = labelStartTime
            this.toLabel = labelEndTime
            this.cyclic = isCyclic
            this.linkedRanges = isLinkedRanges
            // TimeRangeHandler forwards only confirmed ranges; cancelling leaves the callback
            // uncalled.
            this.listener = TimeRangeHandler(callback)
        }
        builder.createDialog().show()
    }

    /**
     * Shows a single-selection calendar whose preselected day comes from maxDate, with the day
     * list built from minDate and that selection.
     */
    fun showCalendarDialog(
        minDate: DateTime?,
        maxDate: DateTime?,
        callback: (DateTime?) -> Unit
    ) {
        val mFragment = fragment ?: return
        if (mFragment.context == null) return

        // For example, a non-null maxDate gives a one-element set, and null gives an empty set, so
        // nothing is preselected.
        val selectedDates = maxDate?.let { setOf(it) } ?: emptySet()

        val days = ViewUtils.buildDays(minDate, selectedDates)

        val moduleContext = CalendarContext(
            selectedDates = selectedDates,
            selectionMode = CalendarView.SelectionMode.SINGLE,
            days = days
        )
        // The context travels in the arguments bundle under "arg_module_context".
        val calendarFragment = CalendarDialog().apply {
            this.arguments = Bundle().apply {
                putParcelable("arg_module_context", moduleContext)
            }
        }
        fragment?.childFragmentManager?.let {
            calendarFragment.show(it, CalendarDialog.TAG)
            // The handler is given the dialog instance itself so it can dismiss the dialog after
            // passing on the chosen date.
            calendarFragment.listener = DateSelectionHandler(callback, calendarFragment)
        }
    }

    companion object {
        const val HIGH_DEMAND_DIALOG_BUTTON_TAG = "high_demand_dialog_button_tag"
    }
}
