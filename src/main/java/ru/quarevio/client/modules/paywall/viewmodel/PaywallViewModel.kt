/*
 * Runs a paywall screen for one order. It loads a preset for params.id, turns it into display
 * items through itemsMapper, and turns user taps into paired analytics events and router
 * navigation. Screen state lives in mutableState as a PaywallViewState. Background work runs
 * through launchDefault, and results are written back on Dispatchers2.main. onInit must run first:
 * it fetches the V2 flag and then the preset, and every later handler reads preset and isV2Preset
 * back from currentState by casting it to PaywallViewState.
 */
package ru.quarevio.client.modules.paywall.viewmodel

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.withContext
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ClickhouseTracker
import ru.quarevio.Dispatchers2
import ru.quarevio.ErrorHandler
import ru.quarevio.PaywallActions
import ru.quarevio.PaywallInteractor
import ru.quarevio.PaywallItemsMapper
import ru.quarevio.PaywallParams
import ru.quarevio.PaywallRouter
import ru.quarevio.PaywallViewState
import ru.quarevio.ViewState
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

/**
 * Each tracked action sends one event to clickhouseTracker and a matching one to eventSender,
 * keyed by params.id as a string.
 */
class PaywallViewModel(
    tl: ErrorHandler,
    val router: PaywallRouter,
    val params: PaywallParams,
    val presetRepository: PaywallInteractor,
    val itemsMapper: PaywallItemsMapper,
    val clickhouseTracker: ClickhouseTracker,
    val eventSender: AnalyticsTracker,
) : BaseViewModel(router, tl), PaywallActions {
    override fun onInit() {
        launchDefault {
            val isV2Preset = presetRepository.isV2Preset()

            withContext(Dispatchers2.main) {
                // The new state carries only the V2 flag, and its other fields take
                // PaywallViewState defaults, so preset stays null until launchPreset finishes. It
                // must be set before launchPreset, which reads isV2Preset from currentState
                // instead of taking it as an argument.
                mutableState.value = PaywallViewState(
                    isV2Preset = isV2Preset
                )
                // data preload
                launchPreset()
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Reloads only after a preset has been loaded. Returning to the screen refreshes it, while
        // a start before the first load does not run a second load alongside onInit.
        if ((currentState as PaywallViewState).preset != null) {
            launchPreset()
        }
    }

    private fun launchPreset() {
        launchDefault {
            val preset = presetRepository.getPreset(params.id)
            // A missing preset closes the screen and skips all tracking.
            if (preset == null) {
                router.close()
                return@launchDefault
            }
            val orderId = params.id.toString()
            val fromV2 = (currentState as PaywallViewState).isV2Preset
            clickhouseTracker.track(ClickhouseEvent.PresetPaywallShownEvent(orderId, fromV2))
            eventSender.send(AnalyticsEvent.PresetShown(orderId, fromV2))
            val itemsResult = itemsMapper.buildItems(preset, false, isV2Preset = fromV2)
            // A null orderPreset or one with enabled false hides the close button.
            val showCloseButton = preset.orderPreset?.enabled == true
            withContext(Dispatchers2.main) {
                // Builds a fresh state instead of a copy, so any field not passed here resets to
                // its default.
                mutableState.value = PaywallViewState(
                    items = PaywallViewState.Items(itemsResult, showCloseButton = showCloseButton),
                    isV2Preset = fromV2,
                    preset = preset
                )
            }
        }
    }

    /**
     * Hiding the screen triggers no work.
     */
    override fun onHidden() {
    }

    override fun onPricelistClicked() {
        val orderId = params.id.toString()
        val fromV2 = (currentState as PaywallViewState).isV2Preset
        val section = FromSection.PRESET_PAYWALL
        clickhouseTracker.track(ClickhouseEvent.PresetPaywallPricelistClickedEvent(orderId, fromV2, section))
        eventSender.send(AnalyticsEvent.PricelistClicked(orderId, fromV2, section.apiValue))

        // The events above are sent even without a loaded preset; only navigation needs one.
        val preset = (currentState as PaywallViewState).preset
        if (preset != null) {
            val pricelistItem = preset.pricelist.details.item
            router.openPricelist(params.id, preset.id, preset.pricelist.title, pricelistItem.code, pricelistItem.name, fromV2)
        }
    }

    override fun onInfoClicked() {
        // Unlike onPresetInfoClicked, nothing is tracked unless payment info is present.
        val info = (currentState as PaywallViewState).preset?.payment?.info
        if (info != null) {
            val orderId = params.id.toString()
            val fromV2 = (currentState as PaywallViewState).isV2Preset
            val paymentId = (currentState as PaywallViewState).preset?.orderPreset?.paymentId
            val section = FromSection.PRESET_PAYWALL
            clickhouseTracker.track(ClickhouseEvent.PresetInfoClickedEvent(orderId, section, fromV2, paymentId))
            eventSender.send(AnalyticsEvent.InfoClicked(orderId, section.apiValue, fromV2, paymentId))
            router.openPresetInfo(params.id, fromV2)
        }
    }

    override fun onCloseClicked() {
        router.close()
    }

    override fun onChooseClicked() {
        val orderId = params.id.toString()
        clickhouseTracker.track(ClickhouseEvent.PresetPaywallChooseClickedEvent(orderId))
        eventSender.send(AnalyticsEvent.ChooseClicked(orderId))
        val payment = (currentState as PaywallViewState).preset?.payment
        val confirmation = payment?.confirmation
        // With a confirmation, the flow goes to the payment screen and nothing is submitted here.
        // Without one, the click is logged and the preset is submitted at once.
        if (confirmation != null) {
            clickhouseTracker.track(ClickhouseEvent.PresetPaywallConfirmOrderShownEvent(orderId))
            eventSender.send(AnalyticsEvent.ConfirmOrderShown(orderId))
            router.openPayment(confirmation.orderId, confirmation.url, confirmation.extra)
        } else {
            logOrderClicked()
            submitPreset()
        }
    }

    /**
     * Only records the decline; the state and navigation are left unchanged.
     */
    override fun onOrderDeclined() {
        val orderId = params.id.toString()
        clickhouseTracker.track(ClickhouseEvent.PresetPaywallConfirmOrderDeclinedEvent(orderId))
        eventSender.send(AnalyticsEvent.OrderDeclined(orderId))
    }

    /**
     * Follows the same path as onChooseClicked without a confirmation: log the order click, then
     * submit.
     */
    override fun onOrderAgreed() {
        val orderId = params.id.toString()
        clickhouseTracker.track(ClickhouseEvent.PresetPaywallConfirmOrderAgreedEvent(orderId))
        eventSender.send(AnalyticsEvent.OrderAgreed(orderId))
        logOrderClicked()
        submitPreset()
    }

    /**
     * Updates the screen in two phases: an immediate local fill, then a rebuild from the server's
     * order result. With no preset loaded it does nothing.
     */
    fun submitPreset() {
        val preset = (currentState as PaywallViewState).preset
        if (preset != null) {
            val fromV2 = (currentState as PaywallViewState).isV2Preset
            // локальное заполнение при нажатии на Оформить
            val items = itemsMapper.buildItems(preset, true, isV2Preset = fromV2)
            // Runs on the caller's thread. copy keeps preset and isV2Preset, while Items takes its
            // defaults for title and close button.
            mutableState.value = (currentState as PaywallViewState).copy(
                items = PaywallViewState.Items(items)
            )
            val orderId = params.id.toString()
            launchDefault {
                // request by pid
                val section = FromSection.PRESET_PAYWALL
                val orderPreset = presetRepository.getOrderPreset(params.id, preset.presetId)
                // If enabled is true, the items are rebuilt with orderPreset, the title becomes
                // paywall_screen_title_purchased and the close button shows. If it is false,
                // failure events are sent, the default title returns and the close button is
                // hidden.
                val (itemsResult, titleId) = if (orderPreset.enabled) {
                    val paymentId = orderPreset.paymentId ?: ""
                    eventSender.send(AnalyticsEvent.OrderCreated(orderId, paymentId, section.apiValue, fromV2))
                    clickhouseTracker.track(ClickhouseEvent.PresetOrderCreated(orderId, paymentId, section, fromV2))
                    itemsMapper.buildItems(preset, false, orderPreset, fromV2) to R.string.paywall_screen_title_purchased
                } else {
                    eventSender.send(AnalyticsEvent.OrderFailed(orderId, section.apiValue, fromV2))
                    clickhouseTracker.track(ClickhouseEvent.PresetOrderFailed(orderId, section, fromV2))
                    itemsMapper.buildItems(preset, false, isV2Preset = fromV2) to R.string.paywall_screen_title
                }
                withContext(Dispatchers2.main) {
                    // Copies the state as it is at this moment, so fields changed while the
                    // request ran are kept.
                    mutableState.value = (currentState as PaywallViewState).copy(
                        items = PaywallViewState.Items(
                            items = itemsResult,
                            screenTitle = titleId,
                            showCloseButton = orderPreset.enabled,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Shared by onChooseClicked and onOrderAgreed so both paths report the order click the same
     * way.
     */
    fun logOrderClicked() {
        val orderId = params.id.toString()
        val fromV2 = (currentState as PaywallViewState).isV2Preset
        val section = FromSection.PRESET_PAYWALL
        clickhouseTracker.track(ClickhouseEvent.PresetOrderClicked(orderId, section, fromV2))
        eventSender.send(AnalyticsEvent.OrderClicked(orderId, section.apiValue, fromV2))
    }

    override fun onSkipClicked() {
        val orderId = params.id.toString()
        val fromV2 = (currentState as PaywallViewState).isV2Preset
        clickhouseTracker.track(ClickhouseEvent.PresetPaywallSkippedEvent(orderId, fromV2))
        eventSender.send(AnalyticsEvent.Skipped(orderId, fromV2))
        // Navigation uses the raw params.id, while the events use its string form.
        router.skip(params.id)
    }

    override fun openLink(link: String) {
        router.openUrl(link)
    }

    override fun onPresetInfoClicked() {
        val orderId = params.id.toString()
        val fromV2 = (currentState as PaywallViewState).isV2Preset
        val paymentId = (currentState as PaywallViewState).preset?.orderPreset?.paymentId
        val section = FromSection.PRESET_PAYWALL
        clickhouseTracker.track(ClickhouseEvent.PresetInfoClickedEvent(orderId, section, fromV2, paymentId))
        eventSender.send(AnalyticsEvent.InfoClicked(orderId, section.apiValue, fromV2, paymentId))
        // The info event is always tracked. The screen opens only when payment exists, a looser
        // check than the payment.info check in onInfoClicked.
        if ((currentState as PaywallViewState).preset?.payment != null) {
            router.openPresetInfo(params.id, fromV2)
        }
    }

    override fun createInitialState(): ViewState {
        // preset starts as null, so onStart does not reload before onInit has loaded a preset.
        return PaywallViewState(
            isLoading = true,
        )
    }
}
