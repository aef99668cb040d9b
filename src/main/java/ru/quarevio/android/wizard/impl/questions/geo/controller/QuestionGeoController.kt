/*
 * Drives a geo question of the wizard. Slide results and user events come in through bindEvent and
 * onEventInvoked, and most answer paths end in applyAnswer, which stores the answer and may
 * presubmit it. For the device location, moveToMyLocation reuses the cached myLocation or asks for
 * permission and a single fix; onLocationChanged then hands the point to loadPlace, which looks up
 * an address in a coroutine and applies it. The flags isEditing, isInitialLoad, isLoadingPlace and
 * shouldShowClearButton are shared by these paths and go to the view through getExtraData.
 * validate accepts only an answer whose precision lies within the question's radius.
 */
package ru.quarevio.android.wizard.impl.questions.geo.controller

import android.Manifest
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.ResolvableApiException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import ru.quarevio.AnswerLocation
import ru.quarevio.ControllerEvent
import ru.quarevio.DialogResult
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorReporter
import ru.quarevio.EventContext
import ru.quarevio.GeoEvent
import ru.quarevio.GeoLocationListener
import ru.quarevio.GeoRouter
import ru.quarevio.PermissionChecker
import ru.quarevio.PickerHelper
import ru.quarevio.WizardCallback
import ru.quarevio.QuestionGeoViewState
import ru.quarevio.QuestionMapper
import ru.quarevio.ResourceProvider
import ru.quarevio.SlideAction
import ru.quarevio.MapSuggestAction
import ru.quarevio.SlideState
import ru.quarevio.ValidationResult
import ru.quarevio.QuestionViewState
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController
import ru.quarevio.android.wizard.impl.questions.geo.domain.QuestionGeoInteractor
import ru.quarevio.buildDialog
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.truncate
import ru.quarevio.GeoQuestionMapper

internal class QuestionGeoController(
    private val config: SlideState,
    private val view: PickerHelper,
    scope: CoroutineScope,
    private val navigator: WizardCallback?,
    private val interactor: QuestionGeoInteractor,
    private val permissionHandler: PermissionChecker,
    private val answerSubmitter: GeoRouter?,
    private val errorHandlerOverride: ErrorHandler,
    private val resources: ResourceProvider
) : BaseQuestionController<Question.GeoQuestion, Answer.GeoAnswer, ControllerEvent>(scope), GeoLocationListener {
    /**
     * A property named question or settings would compile to getQuestion() or getSettings() and
     * clash with the inherited methods of those names; the JVM names avoid that.
     */
    @get:JvmName("geoQuestion")
    private val question get() = getQuestion()
    @get:JvmName("geoFirstAnswer")
    private val firstAnswer get() = answers.firstOrNull()
    @get:JvmName("geoSettings")
    private val settings get() = getSettings()

    override fun getConfig() = config

    override fun getView() = view

    override fun getAnswerMapper(): QuestionMapper = GeoQuestionMapper

    /**
     * Non-null errors go to errorHandlerOverride; a null error is dropped.
     */
    override fun getErrorReporter() = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(errorHandlerOverride::handle)
        }
    }

    /**
     * The slide's results come in its own events: the map screen's answer, the location settings'
     * answer, a place chosen in the address search (whose radius is looked up at its point).
     */
    override fun bindEvent(event: ControllerEvent) = when (event) {
        is SlideAction.GeoResult -> onEventInvoked(GeoEvent.AnswerPicked(event.answer))
        is SlideAction.CameraResult -> onEventInvoked(GeoEvent.LocationEnabled(event.isEnabled))
        is MapSuggestAction.MapSuggest -> loadPlace(event.latitude, event.longitude)
        else -> onEventInvoked(event as GeoEvent)
    }
    /**
     * Read once, on the first failed validation.
     */
    private val errorValidationText: String by lazy {
        resources.getString(R.string.wizard_question_geo_validation_error)
    }

    /**
     * Cached device location, reused by moveToMyLocation instead of asking again and kept in
     * QuestionGeoState.
     */
    private var myLocation: AnswerLocation? = null

    /**
     * Set when the user changes the answer by clearing it, picking a recent address or using the
     * device location.
     */
    private var isEditing = false

    /**
     * True while no answer is held; it gates the recent-address analytics and is set again by
     * Cleared.
     */
    private var isInitialLoad = true

    private var isLoadingPlace = false

    private var shouldShowClearButton = false

    /**
     * Set when a location is requested, so that onLocationChanged looks up an address only for a
     * fix the user asked for.
     */
    private var awaitingLocation = false
    /**
     * Makes onTypingStarted fire at most once; it is saved across recreation.
     */
    private var isTypingBegin = false

    /**
     * At most one address lookup runs: a new one cancels the old, and onCleared cancels any that
     * is left.
     */
    private var placeJob: Job? = null

    /**
     * Set by a deferred pick; restoreState runs the pending presubmit after recreation.
     */
    private var doDeferredPresubmit: Boolean = false

    private val isValidationEnabled: Boolean = true

    override fun isErrorEnabled(): Boolean = isValidationEnabled

    /**
     * Passes the four flags in this order; changes reach the screen only through a later
     * view.refresh().
     */
    override fun getExtraData(): QuestionViewState =
        QuestionGeoViewState(
            isEditing,
            isInitialLoad,
            isLoadingPlace,
            shouldShowClearButton
        )

    /**
     * Only these four values survive; isEditing, isInitialLoad, isLoadingPlace and
     * awaitingLocation start from their defaults.
     */
    override fun saveState(): Parcelable =
        QuestionGeoState(myLocation, shouldShowClearButton, isTypingBegin, doDeferredPresubmit)

    override fun restoreState(parcelable: Parcelable?) {
        val state = parcelable as? QuestionGeoState ?: return
        myLocation = state.myLocation
        shouldShowClearButton = state.shouldShowClearButton
        isTypingBegin = state.isTypingBegin
        // A pick made with a deferred presubmit before recreation is presubmitted now, using the
        // first answer; the flag is cleared even when no answer is held.
        if (state.doDeferredPresubmit) {
            firstAnswer?.let {
                doPresubmit(it)
            }
            doDeferredPresubmit = false
        }
    }

    override fun setQuestionAndAnswers(question: Question, answerList: List<Answer>?) {
        // Answers kept by the controller take precedence over the passed ones
        val restoredAnswers = answers.takeIf { it.isNotEmpty() } ?: answerList
        // Any held answer shows the clear button and ends the initial-load state.
        if (!restoredAnswers.isNullOrEmpty()) {
            shouldShowClearButton = true
            isInitialLoad = false
        }
        super.setQuestionAndAnswers(question, restoredAnswers)
        // Recent addresses are reported, with their count, only when no answer was restored.
        if (isInitialLoad && this.question.recentAddresses.isNotEmpty()) {
            navigator?.onRecentAddressesShown(settings, this.question.recentAddresses.size)
        }
    }

    fun onEventInvoked(event: GeoEvent) {
        // Only GeoEvent instances arrive here: the base controller casts each event on its way in.
        when (event) {
            is GeoEvent.LocationEnabled -> if (event.isEnabled) {
                // Location on: try to fetch the device location.
                moveToMyLocation()
            } else {
                // Location off: the confirm action of this dialog makes onDialogResult open the
                // location settings.
                val dialog =
                    buildDialog {
                        titleRes = R.string.wizard_enable_location
                        truncate("GEO_ACTION_GEO_LOCATION_CONFIRM") {
                            textRes = R.string.wizard_enable_location_settings
                        }
                        truncate("GEO_ACTION_GEO_LOCATION_ESCAPE") {
                            textRes = R.string.wizard_enable_location_close
                            textStyle = ActionTextStyle.M_REGULAR
                        }
                    }
                view.showDialog(question.id, dialog)
            }

            is GeoEvent.SearchClicked -> {
                val id = question.id
                // The search starts from the answer text, else the default point's address, else
                // an empty string.
                val text = firstAnswer?.text ?: question.defaultPoint?.address
                answerSubmitter?.showMapSuggest(
                    id,
                    text.orEmpty(),
                    question.recentAddresses,
                    question.mapBoundingBox
                )
            }

            is GeoEvent.MapClicked -> {
                val answer = firstAnswer
                val (coordinates, text) = if (answer != null) {
                    answer.coordinates to answer.text
                } else {
                    question.defaultPoint?.let { AnswerLocation(it.latitude, it.longitude) } to question.defaultPoint?.address
                }

                // With neither an answer nor a default point, the map does not open.
                if (coordinates == null) {
                    return
                }

                // Splits at the first ", ": "Oak St, 10, Town" gives "Oak St" and "10, Town", and
                // text without a comma gives itself and "". loadPlace builds text as "street,
                // address", so this recovers both parts when the street holds no ", "; showMap
                // takes the second part before the first.
                val answerBundle = text.orEmpty().let { it.substringBefore(", ") to it.substringAfter(", ", "") }
                answerSubmitter?.showMap(
                    question.id,
                    coordinates.latitude,
                    coordinates.longitude,
                    answerBundle.second,
                    answerBundle.first,
                    question.mapBoundingBox,
                    EventContext(settings ?: emptyMap())
                )
            }

            is GeoEvent.Shown -> navigator?.onShown(settings)

            is GeoEvent.AnalyticsEvent ->
                navigator?.onAnalyticsEvent(settings, event.payload)

            is GeoEvent.TextChanged ->
                if (!isTypingBegin && event.text.length > (firstAnswer?.text?.length ?: 0)) {
                    // Fires only when the text grows past the answer's length: with answer "ab",
                    // typing "abc" sends "a". Empty text sends nothing and leaves the flag false.
                    event.text.firstOrNull()?.also {
                        navigator?.onTypingStarted(question.id, it.toString(), settings)
                        isTypingBegin = true
                    }
                }

            is GeoEvent.MyLocationClicked -> {
                navigator?.onMyLocationClick(settings)
                moveToMyLocation()
            }

            is GeoEvent.AnswerPickedDeferred -> onAnswerSelected(event.answer, true)

            is GeoEvent.AnswerPicked -> onAnswerSelected(event.answer, false)

            is GeoEvent.Cleared -> {
                // Returns to the initial state: answers are emptied, index 0 is reported and input
                // is deactivated.
                isInitialLoad = true
                isEditing = true
                shouldShowClearButton = false
                navigator?.onAnswerCleared(question.id, 0, event.text, settings)
                answers.clear()
                view.refresh()
                view.setInputActive(false)
            }

            is GeoEvent.RecentAddressClicked -> {
                // The address is found by its coordinates; a point not in the list is ignored.
                val answer = question.recentAddresses.firstOrNull {
                    it.coordinates.isAt(
                        event.latitude,
                        event.longitude
                    )
                } ?: return
                // The coordinates are copied too, so the applied answer shares no AnswerLocation
                // object with the list entry.
                val value = answer.copy(coordinates = answer.coordinates.copy())

                navigator?.onRecentAddressClick(settings, event.position, event.count)
                isInitialLoad = false
                isEditing = true
                // A recent address is submitted at once.
                applyAnswer(value, true)
            }

            else -> {
                // no-op
            }
        }
    }

    private fun moveToMyLocation() {
        // Loading shows before any branch; each branch below clears it or starts a lookup.
        awaitingLocation = true
        isLoadingPlace = true
        view.refresh()
        // A cached location that differs from the answer is used without asking for a new fix.
        myLocation?.also { location ->
            if (!location.isSameAs(firstAnswer?.coordinates)) {
                error = null
                isInitialLoad = false
                isEditing = true

                val itemText = location.text
                val precision = location.precision
                // With text and a precision of 0 or more it applies at once; otherwise, as with a
                // null precision, its address is looked up.
                if (!itemText.isNullOrEmpty() && (precision ?: -1) > -1) {
                    isLoadingPlace = false
                    applyAnswer(Answer.GeoAnswer(itemText, location, null), true)
                    view.refresh()
                } else {
                    loadPlace(location.latitude, location.longitude)
                }
                return
            }
        }
        // The cached location already is the answer, so only the loading state is cleared.
        myLocation?.also { location ->
            if (firstAnswer?.coordinates?.isSameAs(location) == true) {
                // already loaded
                awaitingLocation = false
                isLoadingPlace = false
                view.refresh()
                return
            }
        }

        // No usable cache: ask for permission; once granted, one fix is requested with this
        // controller as listener, and it arrives in onLocationChanged.
        navigator?.onLocationRequested(settings)
        val onPermissionGranted: () -> Unit = {
            navigator?.onPermissionGranted(settings)
            interactor.locationProvider.requestSingleLocation(this@QuestionGeoController)
        }
        permissionHandler.requestPermission(
            Manifest.permission.ACCESS_FINE_LOCATION,
            LocationPermissionCallback(onPermissionGranted, this)
        )
    }

    private fun onAnswerSelected(answer: Answer.GeoAnswer, doLoadMore: Boolean) {
        // Picking the default point itself changes nothing.
        if (answer.coordinates.isSameAs(question.defaultPoint)) {
            return
        }

        error = null
        isInitialLoad = false
        // A deferred pick is stored but not presubmitted; the flag lets restoreState presubmit it
        // later.
        applyAnswer(answer, doLoadMore.not())
        doDeferredPresubmit = doLoadMore
    }

    /** The location permission was refused: nothing loads; refused for good, a dialog offers the app's settings. */
    fun onPermissionDenied(permanently: Boolean) {
        awaitingLocation = false
        isLoadingPlace = false
        view.refresh()
        if (permanently) view.showDialog(question.id, buildDialog(PermissionDeniedDialog))
    }

    override fun showLocationDisabled() {
        view.showMessage(R.string.wizard_location_disabled_title)
    }

    /**
     * Cancels the lookup so it cannot write state after the controller is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        placeJob?.cancel()
        placeJob = null
    }

    override fun onResolvableApiException(e: ResolvableApiException) {
        // If the settings are not resolved, the callback replays LocationEnabled(false), which
        // shows the enable-location dialog.
        answerSubmitter?.resolveLocationSettings(e) { onEventInvoked(GeoEvent.LocationEnabled(false)) }
    }

    override fun onLocationChanged(latitude: Double, longitude: Double) {
        // A cached location is replaced, with only the point, when the fix differs; while nothing
        // is cached, myLocation stays null here.
        myLocation?.also {
            if (it.isAt(
                    latitude,
                    longitude
                ).not()
            ) {
                myLocation = AnswerLocation(latitude, longitude)
            }
        }
        // Fixes nobody asked for stop here; clearing the flag makes one request lead to one
        // lookup.
        if (!awaitingLocation) return
        isInitialLoad = false
        error = null
        awaitingLocation = false
        loadPlace(latitude, longitude)
    }

    override fun onDialogResult(dialogId: String, dialogResult: DialogResult) {
        // Only the confirm ids act; the escape ids and the dialogResult are ignored.
        when {
            dialogId == "GEO_ACTION_ERROR_PERMISSION_CONFIRM" ->
                permissionHandler.openAppSettings()

            dialogId == "GEO_ACTION_GEO_LOCATION_CONFIRM" ->
                answerSubmitter?.openLocationSettings()
        }
    }

    private fun loadPlace(latitude: Double, longitude: Double) {
        // On failure the loading state is cleared and the error is handled; a cancellation does
        // not reach this handler.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            isLoadingPlace = false
            view.refresh()
            errorHandlerOverride.handle(throwable)
        }
        // Cancelling first keeps an older, slower lookup from overwriting a newer one.
        placeJob?.cancel()
        placeJob = launch(exceptionHandler) {
            isLoadingPlace = true
            view.refresh()

            val place = interactor.loadPlaceByPoint(
                latitude,
                longitude,
                question.mapBoundingBox
            )
            // If cancelled during the lookup, stop before any state is touched.
            ensureActive()

            // Street "Oak St" and address "10" give "Oak St, 10", which MapClicked splits back.
            val itemText = "${place.street}, ${place.address}"
            val value = AnswerLocation(latitude, longitude, itemText, place.id)
            myLocation = value
            isLoadingPlace = false
            navigator?.onLocationResolved(latitude.toString(), longitude.toString(), settings)
            applyAnswer(
                Answer.GeoAnswer(itemText, value, null),
                true
            )
        }
    }

    private fun applyAnswer(value: Answer.GeoAnswer, submitImmediately: Boolean) {
        // An equal answer is not applied or submitted again.
        if (firstAnswer == value) {
            return
        }
        shouldShowClearButton = true
        // The stored copy takes the question's precision; the presubmit below still gets the value
        // as passed.
        setAnswer(value.copy(precision = question.precision))
        if (submitImmediately.not()) {
            return
        }

        doPresubmit(value)
    }

    private fun doPresubmit(answer: Answer.GeoAnswer) {
        // Reports the submission with index 0, then deactivates input and refreshes the view.
        doDebounced {
            navigator?.onAnswerSubmitted(question.id, 0, answer.text, settings)
            view.setInputActive(false)
            view.refresh()
        }
    }

    override fun validate(): ValidationResult {
        val geoAnswer = firstAnswer ?: return submitEmptyAnswer()
        // The precision must lie in 0..maxAddressRadius: with a radius of 100, 50 passes while 150
        // or a null (taken as -1) fails.
        return if ((geoAnswer.coordinates.precision ?: -1) > -1 &&
            (geoAnswer.coordinates.precision ?: -1) <= question.maxAddressRadius
        ) {
            super.validate()
        } else {
            submitEmptyAnswer()
        }
    }

    private fun submitEmptyAnswer(): ValidationResult {
        // Sets the error, hides the clear button and reports the text, or "" when no answer is
        // held; the result is always invalid.
        setError(errorValidationText)
        shouldShowClearButton = false
        navigator?.onValidationError(firstAnswer?.text ?: "", settings)
        return ValidationResult(false)
    }

    /**
     * Holds the state kept across recreation, written to and read from a Parcel by hand.
     */
    class QuestionGeoState(
        val myLocation: AnswerLocation?,
        val shouldShowClearButton: Boolean,
        val isTypingBegin: Boolean,
        val doDeferredPresubmit: Boolean
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Write order must match createFromParcel: location, then three booleans as 1 or 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(myLocation, flags)
            dest.writeInt(if (shouldShowClearButton) 1 else 0)
            dest.writeInt(if (isTypingBegin) 1 else 0)
            dest.writeInt(if (doDeferredPresubmit) 1 else 0)
        }

        override fun toString(): String {
            return "QuestionGeoState(" +
                    "myLocation=$myLocation, " +
                    "shouldShowClearButton=$shouldShowClearButton, " +
                    "isTypingBegin=$isTypingBegin, " +
                    "doDeferredPresubmit=$doDeferredPresubmit" +
                    ")"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QuestionGeoState) return false

            if (myLocation != other.myLocation) return false
            if (shouldShowClearButton != other.shouldShowClearButton) return false
            if (isTypingBegin != other.isTypingBegin) return false
            if (doDeferredPresubmit != other.doDeferredPresubmit) return false

            return true
        }

        /**
         * Combines the same fields as equals, so equal states hash alike.
         */
        override fun hashCode(): Int {
            var result = myLocation?.hashCode() ?: 0
            result = 31 * result + if (shouldShowClearButton) 1 else 0
            result = 31 * result + if (isTypingBegin) 1 else 0
            result = 31 * result + if (doDeferredPresubmit) 1 else 0
            return result
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<QuestionGeoState> = object :
                Parcelable.Creator<QuestionGeoState> {
                override fun createFromParcel(parcel: Parcel): QuestionGeoState =
                    QuestionGeoState(
                        myLocation = parcel.readParcelable(QuestionGeoState::class.java.classLoader),
                        shouldShowClearButton = parcel.readInt() != 0,
                        isTypingBegin = parcel.readInt() != 0,
                        doDeferredPresubmit = parcel.readInt() != 0
                    )

                override fun newArray(size: Int): Array<QuestionGeoState?> = arrayOfNulls(size)
            }
        }
    }

    companion object
}
