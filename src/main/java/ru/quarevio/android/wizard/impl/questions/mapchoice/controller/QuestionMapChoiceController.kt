/*
 * Drives a map-choice question: the user places or drags a marker, picks a search result or asks
 * for their own location, and the controller turns that point into an address answer. View actions
 * and converted slide events all go through handleAction, which updates the marker and the flags
 * and calls view.refresh so that getExtraData can redraw. A marker point goes to loadPlace, which
 * asks the interactor for the place, stores its text through saveAnswer and clears the loading
 * flags. saveAnswer then turns on auto-submit after 300 ms. An own-location request first asks for
 * the fine-location permission, and a single fix then arrives in onLocationChanged; saveState and
 * restoreState carry the location flags and both points across recreation, and onCleared stops
 * updates and cancels the three jobs.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.controller

import android.Manifest
import android.os.Parcelable
import com.google.android.gms.common.api.ResolvableApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import ru.quarevio.AnswerLocation
import ru.quarevio.QuestionMapper as AnswerMapper
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorReporter
import ru.quarevio.GeoLocationListener
import ru.quarevio.PermissionChecker
import ru.quarevio.PermissionHandler
import ru.quarevio.PickerHelper
import ru.quarevio.WizardCallback
import ru.quarevio.QuestionMapChoiceViewState
import ru.quarevio.MapChoiceAnswerMapper
import ru.quarevio.SlideState as SlideActionEntity
import ru.quarevio.ViewAction
import ru.quarevio.ControllerEvent
import ru.quarevio.SlideAction
import ru.quarevio.SuggestAction
import ru.quarevio.SuggestItem
import ru.quarevio.MapSuggestAction
import ru.quarevio.QuestionViewState as ViewActionState
import ru.quarevio.android.wizard.impl.location.LocationProvider
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController
import ru.quarevio.android.wizard.impl.questions.mapchoice.domain.QuestionMapChoiceInteractor
import ru.quarevio.client.R

internal class QuestionMapChoiceController(
    private val config: SlideActionEntity,
    private val view: PickerHelper,
    scope: CoroutineScope,
    private val navigator: WizardCallback?,
    private val permissionHandler: PermissionHandler?,
    private val interactor: QuestionMapChoiceInteractor,
    private val permissionChecker: PermissionChecker,
    private val locationProvider: LocationProvider,
    private val errorReporter: ErrorHandler,
) : BaseQuestionController<Question.MapChoiceQuestion, Answer.ChoiceAnswer, ControllerEvent>(scope), GeoLocationListener {

    override fun getAnswerMapper(): AnswerMapper = MapChoiceAnswerMapper

    /**
     * Explicit JVM names keep these private getters from clashing with the inherited getQuestion()
     * and getSettings() signatures.
     */
    @get:JvmName("mapQuestion")
    private val question get() = getQuestion()
    /**
     * Only the first answer counts as the current choice; it seeds the autocomplete search.
     */
    private val answer get() = answers.firstOrNull()
    @get:JvmName("mapSettings")
    private val settings get() = getSettings()

    override fun getConfig() = config

    override fun getView() = view

    /**
     * Wraps the injected handler so that null errors are dropped and non-null ones are passed on.
     */
    override fun getErrorReporter() = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(errorReporter::handle)
        }
    }

    /** The slide's results come in its own events: the place chosen in the search, the location settings' answer. */
    override fun bindEvent(event: ControllerEvent) = when (event) {
        is MapSuggestAction.MapSuggest -> handleAction(ViewAction.PlaceSelected(event.id, event.latitude, event.longitude))
        is SuggestAction.ItemsChosen -> (event.items.firstOrNull() as? SuggestItem)?.let { item ->
            item.location?.let { handleAction(ViewAction.PlaceSelected(item.name, it.latitude, it.longitude)) }
        } ?: Unit
        is SlideAction.CameraResult -> handleAction(ViewAction.LocationEnabledChanged(event.isEnabled))
        else -> handleAction(event as ViewAction)
    }

    // Задачи и джобы
    private var loadPlaceJob: Job? = null
    /**
     * The pending delayed auto-submit; it is replaced each time a new address is saved.
     */
    private var saveAnswerJob: Job? = null
    /**
     * The pending delayed unlock started by enableInput(true); every enableInput call cancels it.
     */
    private var enableInputJob: Job? = null

    // Данные
    private var markerPoint: AnswerLocation? = null
    /**
     * The last device fix; loadPlace fills in its text, so a later tap on the same point can reuse
     * the address without a new lookup.
     */
    private var myLocation: AnswerLocation? = null

    // Флаги
    private var isLocationRequested = false
    /**
     * Set when a cached own-location address is saved directly; enableInput clears it.
     */
    private var isInputDisabled = false
    private var isInputLocked = false // Блокировка ввода во время перемещения карты
    private var shouldMoveAfterGetMyLocation = false // Нужно переместить маркер после получения моей локации
    private var isAnswerDirty = false
    /**
     * isLoadingPlace and isPlaceRequested are set together before a lookup and cleared together
     * when loadPlace finishes or fails, or by enableInput.
     */
    private var isLoadingPlace = false
    private var isPlaceRequested = false

    override fun isErrorEnabled() = true

    /**
     * Used by the delay jobs so that an exception there goes to errorReporter.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, e -> errorReporter.handle(e) }

    override fun setQuestionAndAnswers(question: Question, answers: List<Answer>?) {
        // Answers already held win over incoming ones, so a re-bind does not overwrite an address
        // picked inside this controller.
        val finalAnswers = if (this.answers.isNotEmpty()) this.answers else answers
        // A pending input lock is cleared at once before re-binding, rather than waiting out the
        // delayed unlock.
        if (isInputDisabled) {
            enableInput(false)
        }
        super.setQuestionAndAnswers(question, finalAnswers)
    }

    /**
     * Central entry for view actions and for slide events converted in bindEvent; each branch
     * changes marker or flag state and usually refreshes the view.
     */
    fun handleAction(action: ViewAction) {
        when (action) {
            is ViewAction.SetMarker -> {
                // SetMarker only works while no marker exists, so it never moves a point that is
                // already placed.
                if (markerPoint == null) {
                    markerPoint = action.point
                    view.refresh()
                    isAnswerDirty = true
                }
            }

            is ViewAction.SubmitClicked -> {
                // Opens the autocomplete search seeded with the current answer; chosen results
                // that reach bindEvent become PlaceSelected.
                permissionHandler?.showAutocompleteSuggest(
                    label = getTitle(),
                    contextId = question.id,
                    initChoice = answer,
                    departurePoint = question.mapBoundingBox,
                    departureDate = question.inputPrefix,
                    departureTime = question.inputPrefixPlaceholder,
                )
            }

            is ViewAction.MarkerMoved -> {
                // A drag unlocks input, marks a lookup as pending and resolves the new point;
                // isMyLocation is false, so myLocation keeps its cached text.
                isAnswerDirty = true
                isInputLocked = false
                isPlaceRequested = true
                markerPoint = AnswerLocation(action.lat, action.lng)
                view.refresh()
                loadPlace(action.lat, action.lng, false)
            }

            is ViewAction.LockInput -> {
                // The guard makes repeated LockInput actions during one camera move disable and
                // refresh only once.
                if (!isInputLocked) {
                    isLoadingPlace = true
                    view.setInputEnabled(false)
                    view.refresh()
                    isInputLocked = true
                }
            }

            is ViewAction.DisableInput -> {
                if (isInputDisabled) {
                    enableInput(false)
                }
            }

            is ViewAction.MyLocationClicked -> {
                // The navigator is told first, then the marker moves or the location is requested.
                navigator?.openMyLocation(settings)
                moveToMyLocation(myLocation)
            }

            is ViewAction.PlaceSelected -> {
                // A chosen place already has its address, so the answer is set directly and no
                // lookup runs.
                setAnswer(Answer.ChoiceAnswer(0, action.address, null))
                markerPoint = AnswerLocation(action.lat, action.lng)
                // The refresh between these lines draws the view with isAnswerDirty false; it is
                // set to true again right after.
                isAnswerDirty = false
                error = null
                view.refresh()
                isAnswerDirty = true
                view.setAutoSubmit(question.isAutoSubmit)
                navigator?.openPlace(question.id, 0, action.address, settings)
            }

            is ViewAction.PermissionDeniedPermanently -> {
                // A permanent denial can only be undone in the app settings, so the controller
                // sends the user there.
                permissionChecker.openAppSettings()
            }

            is ViewAction.LocationEnabledChanged -> {
                // Settings turned on: retry the move with the known fix; turned off: only a
                // message is shown.
                if (action.isEnabled) {
                    moveToMyLocation(myLocation)
                } else {
                    view.showMessage(R.string.wizard_location_disabled)
                }
            }
        }
    }

    override fun getExtraData(): ViewActionState {
        // Passes a copy of the marker plus the three flags the view needs to draw loading and
        // dirty states.
        return QuestionMapChoiceViewState(
            markerPoint?.copy(),
            isPlaceRequested,
            isLoadingPlace,
            isAnswerDirty,
        )
    }

    /**
     * Loading flags and answers are not part of the snapshot.
     */
    override fun saveState(): Parcelable? {
        return QuestionMapChoiceState(
            isLocationRequested = isLocationRequested,
            shouldMoveAfterGetMyLocation = shouldMoveAfterGetMyLocation,
            markerPoint = markerPoint,
            myLocation = myLocation,
        )
    }

    override fun restoreState(state: Parcelable?) {
        // The view is reset even when the state is missing or of another type; after a restore the
        // loading flags keep their false defaults.
        view.reset()
        val mapState = (state as? QuestionMapChoiceState) ?: return
        isLocationRequested = mapState.isLocationRequested
        shouldMoveAfterGetMyLocation = mapState.shouldMoveAfterGetMyLocation
        markerPoint = mapState.markerPoint
        myLocation = mapState.myLocation
    }

    /**
     * Cancels all three jobs so that none of them touches the view after the controller is
     * cleared.
     */
    override fun onCleared() {
        locationProvider.removeLocationUpdates()
        loadPlaceJob?.cancel()
        loadPlaceJob = null
        saveAnswerJob?.cancel()
        saveAnswerJob = null
        enableInputJob?.cancel()
        enableInputJob = null
    }

    /**
     * For example, on a second tap after loadPlace cached "X" in myLocation with the marker still
     * there, the first branch saves "X", or only unlocks input if an answer labelled "X" already
     * exists.
     */
    private fun moveToMyLocation(myLocation: AnswerLocation?) {
        when {
            // The fix equals the marker: reuse its cached address if there is one, otherwise look
            // it up as an own-location lookup.
            isLocationRequested && myLocation?.isSameAs(markerPoint) == true -> {
                val address = myLocation.text
                if (address != null && isAnswersContains { it.label == address }) {
                    enableInput(false)
                } else if (address != null) {
                    saveAnswer(address)
                    view.refresh()
                } else {
                    isLoadingPlace = true
                    isPlaceRequested = true
                    view.refresh()
                    loadPlace(latitude = myLocation.latitude, longitude = myLocation.longitude, isMyLocation = true)
                }
            }

            // The fix differs from the marker: move the marker there; with a cached address, save
            // it now and schedule the unlock after InputFocusDelay (3 s).
            isLocationRequested && myLocation != null -> {
                markerPoint = myLocation
                val address = myLocation.text
                isLoadingPlace = true
                isPlaceRequested = true
                if (address == null) {
                    view.refresh()
                    loadPlace(latitude = myLocation.latitude, longitude = myLocation.longitude, isMyLocation = true)
                } else {
                    isInputDisabled = true
                    view.refresh()
                    enableInput(true)
                    saveAnswer(address)
                }
            }

            // First request: ask for the fine-location permission; initLocation is handed to
            // CheckPermissionCallback and, when run, marks the request and asks for one fix.
            !isLocationRequested -> {
                navigator?.openMap(settings)
                val initLocation = {
                    navigator?.openLocationSettings(settings)
                    isLocationRequested = true
                    shouldMoveAfterGetMyLocation = true
                    locationProvider.requestSingleLocation(this)
                }
                permissionChecker.requestPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    CheckPermissionCallback(initLocation, this)
                )
            }

            else -> {
                // Разрешение уже даётся, мы можем сдвинуть локацию до нахождения моего местоположения
                shouldMoveAfterGetMyLocation = true
            }
        }
    }

    override fun onLocationChanged(lat: Double, lng: Double) {
        // myLocation is replaced only when the point differs, so a repeated fix at the same spot
        // keeps its cached address.
        if (myLocation == null || myLocation?.isAt(lat, lng) == false) {
            myLocation = AnswerLocation(lat, lng)
        }
        // A pending move is done once: the flag is cleared, the marker jumps to the fix and the
        // address is looked up as own location.
        if (shouldMoveAfterGetMyLocation) {
            shouldMoveAfterGetMyLocation = false
            markerPoint = myLocation
            isLoadingPlace = true
            isPlaceRequested = true
            view.refresh()
            isAnswerDirty = true
            loadPlace(lat, lng, true)
        }
    }

    /**
     * Cancelling the previous job means only the last requested point writes the answer; the
     * isActive check drops a result that arrives after cancellation.
     */
    fun loadPlace(latitude: Double, longitude: Double, isMyLocation: Boolean) {
        loadPlaceJob?.cancel()
        loadPlaceJob = launch {
            try {
                val place = interactor.loadPlaceByPoint(latitude, longitude, question.mapBoundingBox)
                if (isActive) {
                    // A place without text gives an empty-string answer.
                    val address = place.out.orEmpty()
                    saveAnswer(address)
                    if (isMyLocation) {
                        myLocation = myLocation?.copy(text = address)
                    }
                    isLoadingPlace = false
                    isPlaceRequested = false
                    error = null
                    view.setInputEnabled(true)
                    view.refresh()
                    if (isMyLocation) {
                        navigator?.openPlaceSelection(latitude.toString(), longitude.toString(), settings)
                    }
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown, so a superseded lookup neither resets the flags nor
                // reports an error.
                if (e is CancellationException) throw e
                isLoadingPlace = false
                isPlaceRequested = false
                view.setInputEnabled(true)
                view.refresh()
                errorReporter.handle(e)
            }
        }
    }

    /**
     * Settings need the user's resolution: the request is reset so the next tap asks again, and
     * the callback reports location as disabled.
     */
    override fun onResolvableApiException(exception: ResolvableApiException) {
        isLocationRequested = false
        permissionHandler?.confirmLocationSettings(exception) {
            handleAction(
                ViewAction.LocationEnabledChanged(
                    isEnabled = false,
                )
            )
        }
    }

    override fun resetLocationRequest() {
        // Lets the next my-location tap go through the permission path again.
        isLocationRequested = false
    }

    private fun saveAnswer(address: String) {
        // A duplicate label returns early, so neither setAnswer nor a new auto-submit happens.
        if (isAnswersContains { it.label == address }) {
            return
        }
        setAnswer(Answer.ChoiceAnswer(0, address, null))
        // Each new address restarts the 300 ms timer; two saves 100 ms apart give a single
        // setAutoSubmit call.
        saveAnswerJob?.cancel()
        saveAnswerJob = launch(coroutineExceptionHandler) {
            delay(300)
            view.setAutoSubmit(question.isAutoSubmit)
        }
    }

    /**
     * Сбрасывает флаги блокировки ввода: сразу или, если [enable], после задержки.
     */
    private fun enableInput(enable: Boolean) {
        // Cancelling first means an older delayed unlock never fires after a newer call.
        enableInputJob?.cancel()
        if (enable) {
            enableInputJob = launch(coroutineExceptionHandler) {
                delay(InputFocusDelay)
                // The view is refreshed only if some flag is still set when the delay ends.
                if (isInputDisabled || isLoadingPlace || isPlaceRequested) {
                    isInputDisabled = false
                    isLoadingPlace = false
                    isPlaceRequested = false
                    view.refresh()
                }
            }
        } else {
            isInputDisabled = false
            isLoadingPlace = false
            isPlaceRequested = false
            view.refresh()
        }
    }

    /**
     * Parcelable snapshot written by saveState and read back by restoreState.
     */
    @Parcelize
    data class QuestionMapChoiceState(
        val isLocationRequested: Boolean,
        val shouldMoveAfterGetMyLocation: Boolean,
        val markerPoint: AnswerLocation?,
        val myLocation: AnswerLocation?,
    ) : Parcelable

    /**
     * InputFocusDelay is the wait used by enableInput(true) after a cached own-location address is
     * saved.
     */
    companion object {

        // Задержка перед разблокировкой ввода
        private const val InputFocusDelay = 3_000L
    }
}
