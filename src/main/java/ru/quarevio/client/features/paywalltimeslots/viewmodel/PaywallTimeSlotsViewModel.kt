/*
 * Drives a screen where the user picks a day and a time slot for an order's preset, then places
 * that preset order. On start it loads the preset, expands its start-to-end range into one entry
 * per day, renders items through the mapper and, if the preset already has a selected day, fetches
 * that day's slots. Each handler reads the current state with requireState and writes a changed
 * copy with setState, so selectedDate, selectedTime and slots carry the selection from one call to
 * the next. Picking a day clears and reloads the slots, picking a time needs a day, and buying
 * needs both; a completed order ends the flow through the router.
 */
package ru.quarevio.client.features.paywalltimeslots.viewmodel

import kotlinx.coroutines.CoroutineExceptionHandler
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorData
import ru.quarevio.ErrorState
import ru.quarevio.ErrorTracker
import ru.quarevio.PaywallTimeSlotsCallbacks
import ru.quarevio.PaywallTimeSlotsInteractor
import ru.quarevio.PaywallTimeSlotsRouter
import ru.quarevio.PaywallTimeSlotsState
import ru.quarevio.TimeSlotsItemsMapper
import ru.quarevio.UserSession
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.repositories.orders.data.preset.PresetPaywallTimeSlot
import ru.quarevio.format
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType
import ru.quarevio.shared.errortracker.data.ErrorView

/**
 * orderId is passed to every interactor call and, as a string, to every analytics event sent from
 * here.
 */
class PaywallTimeSlotsViewModel(
    private val router: PaywallTimeSlotsRouter,
    private val orderId: Long,
    private val session: UserSession,
    private val interactor: PaywallTimeSlotsInteractor,
    private val mapper: TimeSlotsItemsMapper,
    private val analytics: AnalyticsTracker,
    private val errorHandler: ErrorTracker,
) : BaseViewModel<PaywallTimeSlotsState.Content, PaywallTimeSlotsState>(), PaywallTimeSlotsCallbacks {

    override val errorScreenName: String = "PaywallTimeSlots"

    override fun createDefaultState(): PaywallTimeSlotsState = PaywallTimeSlotsState()

    /**
     * Returns the injected tracker; inside buyPreset a local value with the same name shadows it.
     */
    override val errorTracker: ErrorTracker get() = errorHandler

    override fun onStateInitialized() {
        launchWork {
            val order = interactor.loadPreset(orderId) ?: return@launchWork
            // If the preset or its timeslots are missing, the coroutine ends without ever setting
            // content.
            val timeslotsInfo = order.presetInfo?.timeslots ?: return@launchWork

            val dates = mutableListOf<DateTime>()
            var date = timeslotsInfo.start

            // Start is included and end is excluded, and each entry keeps the start's time of day;
            // a start on Monday and an end at the same time on Thursday gives Monday, Tuesday and
            // Wednesday, and an end not after the start gives an empty list.
            while (date < timeslotsInfo.end) {
                dates.add(date)
                date = date.plusDays(1)
            }

            val selectedDate = timeslotsInfo.selected

            // Items show a loading state only when a day is preselected, because only then does
            // loadTimeSlots run below.
            val slots = mapper.createItems(
                timeslotsInfo = timeslotsInfo,
                dates = dates,
                selectedDate = selectedDate,
                slots = emptyList(),
                selectedTime = null,
                isLoading = selectedDate != null,
            )

            // The initial state has no time chosen, so both flags start false.
            setState(
                state = PaywallTimeSlotsState(
                    content = PaywallTimeSlotsState.Content(
                        title = timeslotsInfo.title,
                        items = slots,
                        subtitle = timeslotsInfo.subtitle,
                        footer = timeslotsInfo.footer,
                        isBuyEnabled = false,
                        isTimeSelected = false,
                    ),
                    order = order,
                    dates = dates,
                    selectedDate = selectedDate,
                )
            )

            if (selectedDate != null) {
                loadTimeSlots(selectedDate)
            }
        }
    }

    override fun onBackPressed() {
        router.goBack()
    }

    /**
     * Nothing happens unless both a day and a time are chosen.
     */
    override fun onBuyClicked() {
        val state = requireState()
        val selectedDate = state.selectedDate
        val selectedTime = state.selectedTime

        if (selectedDate != null && selectedTime != null) {
            setState(
                state = state.copy(
                    content = state.content?.copy(
                        isBuyEnabled = true,
                    )
                )
            )

            analytics.track(
                ClickhouseEvent.PresetOrderClicked(
                    orderId = orderId.toString(),
                    fromSection = FromSection.PRESET_PAYWALL,
                    isTreesity = true
                )
            )

            buyPreset(selectedDate, selectedTime)
        }
    }

    /**
     * updateTimeSlots must run first, because it records the date as selectedDate and shows
     * loading items; loadTimeSlots later drops its result unless selectedDate still equals this
     * date.
     */
    override fun onDateSelected(date: DateTime) {
        updateTimeSlots(date)
        loadTimeSlots(date)
    }

    override fun onTimeSelected(time: String) {
        val state = requireState()
        // The tap is ignored when no timeslots were loaded or no day is selected.
        val timeslotsInfo = state.order?.presetInfo?.timeslots ?: return
        val selectedDate = state.selectedDate ?: return

        val selectedDateTime = buildSelectedDateTime(selectedDate, time)

        analytics.track(
            ClickhouseEvent.PresetTimeslotSelected(
                orderId = orderId.toString(),
                timeSlot = selectedDateTime
            )
        )

        // The items are rebuilt from the slots already held in state, with no new request.
        val items = mapper.createItems(
            timeslotsInfo = timeslotsInfo,
            dates = state.dates,
            selectedDate = state.selectedDate,
            slots = state.slots,
            selectedTime = time,
            isLoading = false,
        )

        setState(
            state = state.copy(
                content = state.content?.copy(
                    items = items,
                    isTimeSelected = true,
                ),
                selectedTime = time,
            )
        )
    }

    /**
     * The error is cleared first, and the retry then repeats the furthest step the selection
     * allows: with a day and a time it resends the order, with only a day it reloads that day's
     * slots, and with no day it only clears the error.
     */
    override fun onRetry() {
        setState(state = requireState().withError(error = null))

        val state = requireState()
        val selectedDate = state.selectedDate
        val selectedTime = state.selectedTime

        when {
            selectedDate != null && selectedTime != null -> buyPreset(selectedDate, selectedTime)
            selectedDate != null -> {
                updateTimeSlots(selectedDate)
                loadTimeSlots(selectedDate)
            }
        }
    }

    /**
     * Adds the session's user id to each error's params, or an empty string when the session has
     * none.
     */
    override fun createErrorAction(state: PaywallTimeSlotsState) =
        { error: ErrorData -> error.params["userId"] = session.userId.orEmpty() }

    private fun loadTimeSlots(date: DateTime) {
        // Timeslots are read before the coroutine starts, so the items are rebuilt with that
        // screen data even if the order in state changes while the request runs.
        val timeSlotsScreen = requireState().order?.presetInfo?.timeslots ?: return

        launchWork {
            val formattedDate = DateTimeFormat.forPattern("yyyy-MM-dd").print(date)
            val slots = interactor.loadTimeSlots(orderId = orderId, date = formattedDate)
            // Slots for a date that is no longer selected are dropped.
            if (requireState().selectedDate != date) return@launchWork
            // The slot flagged isChosen becomes the preselected time; if no slot has the flag, no
            // time is selected.
            val selectedTime = slots.find(PresetPaywallTimeSlot::isChosen)?.time

            val itemsWithTime = mapper.createItems(
                timeslotsInfo = timeSlotsScreen,
                dates = requireState().dates,
                selectedDate = date,
                slots = slots,
                selectedTime = selectedTime,
                isLoading = false,
            )

            // isTimeSelected follows whether the loaded slots included a chosen one.
            setState(
                state = requireState().copy(
                    content = requireState().content?.copy(
                        items = itemsWithTime,
                        isTimeSelected = selectedTime != null,
                    ),
                    slots = slots,
                    selectedTime = selectedTime,
                )
            )
        }
    }

    private fun buyPreset(selectedDate: DateTime, selectedTime: String) {
        val preset = requireState().order ?: return
        val orderId = orderId.toString()
        val state = requireState()

        setState(
            state.copy(
                content = state.content?.copy(
                    isBuyEnabled = true,
                )
            )
        )

        // Any exception from the coroutine below is recorded as a failed order and shown as a
        // full-screen error; because the selection stays in state, onRetry can resend the same
        // order.
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            analytics.track(
                ClickhouseEvent.PresetOrderFailed(
                    orderId = orderId,
                    fromSection = FromSection.PRESET_PAYWALL,
                    isTreesity = true,
                )
            )

            val errorType = resolveErrorType(exception, ErrorView.FULL_SCREEN)

            setState(state = requireState().withError(error = ErrorState(errorType, exception)))
        }

        launchWork(errorHandler) {
            val selectedDateTime = DateTimeFormat.forPattern("yyyy-MM-dd").print(selectedDate)

            val location = interactor.sendPresetOrder(
                orderId = this@PaywallTimeSlotsViewModel.orderId,
                presetId = preset.presetId,
                date = selectedDateTime,
                time = selectedTime
            )

            analytics.track(
                ClickhouseEvent.PresetOrderCreated(
                    orderId = orderId,
                    serviceOId = location.orderId.orEmpty(), // todo NotNull
                    fromSection = FromSection.PRESET_PAYWALL,
                    isTreesity = true
                )
            )

            // State is read again after the request, since it may have changed while the coroutine
            // was suspended.
            val actualState = requireState()

            setState(
                state = actualState.copy(
                    content = actualState.content?.copy(
                        isBuyEnabled = false,
                    )
                )
            )

            // Only a completed order closes the flow; otherwise the user stays on this screen.
            if (location.isCompleted) {
                router.finishFlow()
            }
        }
    }

    /**
     * Choosing a day drops the previous day's slots and time and marks the items as loading until
     * loadTimeSlots replaces them.
     */
    private fun updateTimeSlots(selectedDate: DateTime) {
        val timeslotsInfo = requireState().order?.presetInfo?.timeslots ?: return

        val items = mapper.createItems(
            timeslotsInfo = timeslotsInfo,
            dates = requireState().dates,
            selectedDate = selectedDate,
            slots = emptyList(),
            selectedTime = null,
            isLoading = true,
        )

        setState(
            state = requireState().copy(
                content = requireState().content?.copy(
                    items = items,
                    isTimeSelected = false,
                ),
                slots = emptyList(),
                selectedDate = selectedDate,
                selectedTime = null,
            )
        )
    }

    // Combines the selected day with the "HH:mm" time in the day's own zone
    private fun buildSelectedDateTime(selectedDate: DateTime, selectedTime: String): String {
        // Parsing throws if the text isn't in HH:mm form; for "09:30" the result keeps the
        // selected day's date and zone with hour 9, minute 30 and zero seconds.
        val parsedTime = DateTimeFormat.forPattern("HH:mm").parseLocalTime(selectedTime)
        return selectedDate.withTime(parsedTime).format(DateFormat.CLICKHOUSE_DATE_FORMAT)
    }
}
