/*
 * Drives a paywall details screen for one preset, identified by the navigation args. On first load
 * it fetches the preset through the interactor and builds the button state from its paywall, or
 * closes the screen if the preset has no paywall. Opening the price list, closing and buying each
 * send the same event to the Clickhouse tracker and to the analytics tracker, then navigate
 * through the router. State lives in the base view model and is read and written through the state
 * property. While an order is being created, the buy flow sets isProcessing on the button, and
 * this blocks closing until the order succeeds or fails.
 */
package ru.quarevio.client.modules.paywalldetails.viewmodel

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ClickhouseTracker
import ru.quarevio.ErrorHandler
import ru.quarevio.PaywallDetailsActions
import ru.quarevio.PaywallDetailsInteractor
import ru.quarevio.PaywallDetailsState
import ru.quarevio.PaywallRouter
import ru.quarevio.PresetDetailsArgs
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class PaywallDetailsViewModel(
    private val errorLogger: ErrorHandler,
    private val router: PaywallRouter,
    private val args: PresetDetailsArgs,
    private val repository: PaywallDetailsInteractor,
    private val clickhouseTracker: ClickhouseTracker,
    private val analytics: AnalyticsTracker,
) : BaseViewModel<PaywallDetailsState>(router, errorLogger), PaywallDetailsActions {

    /**
     * The setter routes every assignment through updateState, so each replacement of the state
     * object is published by the base view model.
     */
    private var state: PaywallDetailsState
        get() = currentState
        set(value) {
            updateState(value)
        }

    override fun createInitialState() = PaywallDetailsState()

    override fun onStart2() {
    }

    override fun firstLoad() {
        launch {
            val preset = repository.loadPreset(args.presetId)
            val paywall = preset.paywall
            // With no paywall the screen closes and the state stays at its initial value.
            if (paywall == null) {
                router.close()
                return@launch
            }
            withContext(Dispatchers.Main) {
                // The flag is true only when all three conditions hold. For example, opening from
                // PRESET_INFO_LANDING in the paywall flow still gives false.
                val isFromPresetPaywall = preset.orderPreset == null && args.isPaywallFlow && args.section == FromSection.PRESET_PAYWALL
                // Replaces the whole state, so every field other than button takes its constructor
                // default.
                state = PaywallDetailsState(
                    button = PaywallDetailsState.Button(
                        title = paywall.title,
                        subtitle = paywall.header.subtitle,
                        isFromPresetPaywall = isFromPresetPaywall,
                        price = paywall.priceInfo?.price.orEmpty(),
                        oldPrice = paywall.priceInfo?.oldPrice.orEmpty(),
                        description = preset.name,
                        buttonText = paywall.buttonText,
                        isProcessing = false,
                    ),
                )
            }
        }
    }

    override fun onJobsDescriptionClicked() {
        // The preset is loaded again on every click; the state is not read here.
        launch {
            val presetId = args.presetId
            val preset = repository.loadPreset(presetId)
            // The section is fixed here rather than taken from args.section. Clickhouse gets the
            // enum, while analytics gets its apiValue.
            val section = FromSection.PRESET_INFO_LANDING
            clickhouseTracker.track(
                ClickhouseEvent.PresetPaywallPricelistClickedEvent(
                    presetId = presetId.toString(),
                    isPaywallFlow = args.isPaywallFlow,
                    section = section
                )
            )
            analytics.track(
                AnalyticsEvent.PresetPricelistClicked(
                    presetId = presetId.toString(),
                    isPaywallFlow = args.isPaywallFlow,
                    section = section.apiValue,
                )
            )
            val order = preset.order
            router.openPaywallPricelist(
                presetId,
                preset.name,
                order.name,
                order.product.price.value,
                order.product.price.currency,
            )
        }
    }

    override fun onInfoClosed() {
        // Closing is ignored while an order is being created
        if (state.button?.isProcessing == true) {
            return
        }
        // Stays null when the state has no preset or the preset has no orderPreset, and it is sent
        // as null in that case.
        val orderId = state.preset?.orderPreset?.orderId
        val presetId = args.presetId.toString()
        clickhouseTracker.track(
            ClickhouseEvent.PresetInfoClosedEvent(
                presetId = presetId,
                isPaywallFlow = args.isPaywallFlow,
                section = args.section,
                orderId = orderId
            )
        )
        analytics.track(
            AnalyticsEvent.PresetInfoClosed(
                presetId = presetId,
                isPaywallFlow = args.isPaywallFlow,
                section = args.section.apiValue,
                orderId = orderId
            )
        )
        router.close()
    }

    override fun onBuyButtonClicked() {
        val presetId = args.presetId.toString()
        // The flag is set synchronously, before any coroutine starts, so a close arriving right
        // after the tap is already ignored. If button is null it stays null and no flag is set.
        state = state.let {
            it.copy(
                button = it.button?.copy(isProcessing = true),
            )
        }
        val section = FromSection.PRESET_PAYWALL
        clickhouseTracker.track(
            ClickhouseEvent.PresetOrderClicked(
                presetId = presetId,
                section = section,
                isPaywallFlow = args.isPaywallFlow,
            )
        )
        analytics.track(
            AnalyticsEvent.PresetOrderClicked(
                presetId = presetId,
                section = section.apiValue,
                isPaywallFlow = args.isPaywallFlow,
            )
        )
        // Runs when loadPreset, createOrder or a tracking call throws inside the launch below. It
        // records the failure, passes the error to errorLogger, and clears isProcessing on Main so
        // the user can close or retry. The screen stays open.
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            val section = FromSection.PRESET_PAYWALL
            clickhouseTracker.track(
                ClickhouseEvent.PresetOrderFailed(
                    presetId = presetId,
                    section = section,
                    isPaywallFlow = args.isPaywallFlow,
                )
            )
            analytics.track(
                AnalyticsEvent.PresetOrderFailed(
                    presetId = presetId,
                    section = section.apiValue,
                    isPaywallFlow = args.isPaywallFlow,
                )
            )
            errorLogger.handle(e)
            launch(Dispatchers.Main) {
                state = state.let {
                    it.copy(
                        button = it.button?.copy(isProcessing = false),
                    )
                }

            }
        }
        launch(exceptionHandler) {
            val preset = repository.loadPreset(args.presetId)
            val order = repository.createOrder(args.presetId, preset.code)
            // Becomes an empty string when the created order carries no orderId.
            val packageId = order.orderId.orEmpty()
            val section = FromSection.PRESET_PAYWALL
            clickhouseTracker.track(
                ClickhouseEvent.PresetOrderCreated(
                    presetId = presetId,
                    packageId = packageId,
                    section = section,
                    isPaywallFlow = args.isPaywallFlow,
                )
            )
            analytics.track(
                AnalyticsEvent.PresetOrderCreated(
                    presetId = presetId,
                    packageId = packageId,
                    section = section.apiValue,
                    isPaywallFlow = args.isPaywallFlow,
                )
            )
            // Clears the processing flag before closing, so the last published state is not left
            // busy.
            withContext(Dispatchers.Main) {
                state = state.let {
                    it.copy(
                        button = it.button?.copy(isProcessing = false),
                    )
                }
            }
            // Runs after withContext returns, back on the dispatcher of the launch, and closes
            // only after the order was created.
            router.close()
        }
    }

}
