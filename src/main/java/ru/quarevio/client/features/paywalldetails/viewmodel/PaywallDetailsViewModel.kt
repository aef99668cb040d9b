/*
 * Drives a preset paywall details screen. On start it loads preset details, picks a title,
 * subtitle and buy-button variant from the paywall type and entry section, and stores them as
 * screen state. Back, skip, buy and price-list actions each send an analytics event and then
 * navigate through the router. A non-direct buy creates an order asynchronously; the pricing
 * isLoading flag is set while that runs, and it also blocks back navigation. Failures during order
 * creation go to a custom exception handler, which reports them, clears the flag and posts an
 * alert.
 */
package ru.quarevio.client.features.paywalldetails.viewmodel

import android.os.Bundle
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement
import ru.quarevio.AlertData
import ru.quarevio.AnalyticsTracker
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.JobsDescriptionFragment
import ru.quarevio.PresetOrderPriceListArgs
import ru.quarevio.PaywallDetailsPresenter
import ru.quarevio.PaywallRouter
import ru.quarevio.PaywallDetailsState
import ru.quarevio.PresetRepository
import ru.quarevio.PreviousPresetPaywallArgs
import ru.quarevio.ResourceProvider
import ru.quarevio.format
import ru.quarevio.client.R
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.repositories.orders.data.preset.PaywallTypeV2
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType
import ru.quarevio.shared.errortracker.data.ErrorView

/**
 * Gets preset id, paywall type, entry section and direct-order mode from arguments, so every
 * handler works on the same preset. It reads current state through requireState and changes it
 * only by copying it and passing the copy to setState.
 */
class PaywallDetailsViewModel(
    val screenParams: ErrorTracker,
    val router: PaywallRouter,
    val arguments: PreviousPresetPaywallArgs,
    val repository: PresetRepository,
    val analytics: AnalyticsTracker,
    val resources: ResourceProvider
) : BaseViewModel<PaywallDetailsState.PaywallPricing, PaywallDetailsState>(), PaywallDetailsPresenter {

    /**
     * Serves as errorScreenName for error reporting.
     */
    val screenTag = "PaywallDetails"

    /**
     * Reloads details on every click instead of reading the stored state, then tracks the click
     * with a fixed PRESET_INFO_LANDING section and opens the price list as a dialog.
     */
    override fun onJobsDescriptionClicked() {
        launchWork {
            val presetId = arguments.presetId
            val details = repository.loadDetails(presetId)
            val fromSection = FromSection.PRESET_INFO_LANDING
            analytics.track(
                event = ClickhouseEvent.PresetPaywallPricelistClickedEvent(
                    orderId = presetId.toString(),
                    isTreesity = arguments.paywallType != PaywallType.DEFAULT,
                    fromSection = fromSection,
                )
            )
            // The price details supply both amount and currency to the price-list arguments.
            val price = details.statusInfo.price.details
            val moduleContext = PresetOrderPriceListArgs(
                presetId = presetId,
                orderId = details.orderNumber,
                orders = details.statusInfo.options,
                amount = price.amount,
                currency = price.currencyCode,
                paywallVersion = arguments.paywallType,
                fromSection = fromSection
            )
            val fragment = JobsDescriptionFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("ARG_MODULE_CONTEXT", moduleContext)
            }
            // If there is no fragment manager reference, or it no longer resolves, the dialog is
            // silently not shown.
            router.fragmentManagerRef?.get()?.let { manager ->
                fragment.show(manager, JobsDescriptionFragment.TAG)
            }
        }
    }

    override fun onBackPressed() {
        // Reads pricing.isLoading from state, which onBuyButtonClicked sets while an order is
        // being created.
        val state = requireState()
        // Ignore back while an order is being placed
        if (state.pricing?.isLoading == true) return
        // Takes the order id from the loaded location, or an empty string when there are no
        // details or no location yet.
        val orderId = state.details?.location?.orderId
        analytics.track(
            event = ClickhouseEvent.PresetInfoClosedEvent(
                orderId = arguments.presetId.toString(),
                isTreesity = arguments.paywallType != PaywallType.DEFAULT,
                fromSection = arguments.fromSection,
                linkClicked = orderId.orEmpty(),
            )
        )
        router.goBack()
    }

    override fun onPaywallSkipped() {
        analytics.track(
            event = ClickhouseEvent.PresetPaywallSkippedEvent(
                orderId = arguments.presetId.toString(),
                isTreesity = arguments.paywallType != PaywallType.DEFAULT,
            )
        )
        // The preset id is passed back as the paywall result, with no order created.
        router.completePaywall(screenResult = arguments.presetId)
    }

    override fun onBuyButtonClicked() {
        // Direct orders skip order creation and the loading state, and go to time selection
        // instead.
        if (arguments.isDirectOrder) {
            // Becomes an empty string in the event when the preset has no start date.
            val presetDate = requireState().details?.preset?.dates?.startDate
                ?.format(DateFormat.CLICKHOUSE_DATE_FORMAT)
            analytics.track(
                event = ClickhouseEvent.PresetChooseTimeClicked(
                    orderId = arguments.presetId.toString(),
                    paywallType = arguments.paywallType,
                    preselectedTimeslot = presetDate.orEmpty(),
                )
            )
            router.navigator.openChooseTime(arguments.presetId)
            return
        }
        val currentState = requireState()
        // Sets loading before work starts so repeated taps and back presses are ignored. If
        // pricing is null, the copy stays null and nothing is flagged.
        setState(currentState.copy(pricing = currentState.pricing?.copy(isLoading = true)))
        analytics.track(
            event = ClickhouseEvent.PresetOrderClicked(
                orderId = arguments.presetId.toString(),
                fromSection = arguments.fromSection,
                isTreesity = arguments.paywallType != PaywallType.DEFAULT,
            )
        )
        // On failure: report, restore the buy button and show an error alert
        launchWork(
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
                // Runs when the launched order work throws. It always reports the PRESET_PAYWALL
                // section, whatever section the screen was opened from.
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    analytics.track(
                        event = ClickhouseEvent.PresetOrderFailed(
                            orderId = arguments.presetId.toString(),
                            fromSection = FromSection.PRESET_PAYWALL,
                            isTreesity = arguments.paywallType != PaywallType.DEFAULT,
                        )
                    )
                    // Hands the failure to shared error handling, shown as a banner.
                    resolveErrorType(exception, ErrorView.BANNER)
                    val state = requireState()
                    // Clears loading so the buy button and back navigation work again before the
                    // alert appears.
                    setState(state.copy(pricing = state.pricing?.copy(isLoading = false)))
                    postEvent(
                        AlertData(
                            messageRes = R.string.paywall_details_buy_error_message
                        )
                    )
                }
            }
        ) {
            // Details are fetched again because createOrder needs their order id.
            val details = repository.loadDetails(arguments.presetId)
            val order = repository.createOrder(arguments.presetId, details.orderId)
            // A missing order id becomes an empty string in analytics and in the close event.
            val orderId = order.orderId.orEmpty()
            analytics.track(
                event = ClickhouseEvent.PresetOrderCreated(
                    fromSection = arguments.fromSection,
                    isTreesity = arguments.paywallType != PaywallType.DEFAULT,
                    orderId = orderId,
                    serviceOId = arguments.presetId.toString(),
                )
            )
            val state = requireState()
            setState(state.copy(pricing = state.pricing?.copy(isLoading = false)))
            // For V3_VILKA the paywall is closed with a result, and the payment URL is opened only
            // when it is non-null and non-empty. Every other type just goes back.
            if (arguments.paywallType == PaywallType.V3_VILKA) {
                analytics.track(
                    event = ClickhouseEvent.PresetInfoClosedEvent(
                        orderId = arguments.presetId.toString(),
                        isTreesity = true,
                        fromSection = arguments.fromSection,
                        linkClicked = orderId,
                    )
                )
                router.completePaywall(screenResult = arguments.presetId)
                order.paymentUrl?.takeIf(String::isNotEmpty)
                    ?.let(router.navigator::openPersonalData)
            } else {
                router.goBack()
            }
        }
    }

    /**
     * Builds the whole initial state in one coroutine, and sets state only after every value has
     * been worked out.
     */
    override fun onStateInitialized() {
        launchWork {
            val details = repository.loadDetails(arguments.presetId)
            // With neither a preset nor extra data there is nothing to render, so the screen
            // closes without setting state.
            if (details.preset == null && details.extra == null) {
                router.goBack()
                return@launchWork
            }
            val isOrderAllowed = repository.isOrderAllowed()
            val title: String
            val subtitle: String
            val paywallVersion = arguments.paywallType
            val personalDataInfo = details.extra?.section?.personalData
            // V3_VILKA takes its texts from the extra section and from the item keyed "preset".
            // Other types use the preset's own title and info text, with missing values becoming
            // empty strings.
            if (paywallVersion == PaywallType.V3_VILKA) {
                title = details.extra?.section?.title.orEmpty()
                subtitle = details.extra?.items
                    ?.find { it.key ==  "preset" }
                    ?.subtitle.orEmpty()
            } else {
                title = details.preset?.title.orEmpty()
                subtitle = details.preset?.infoText?.text.orEmpty()
            }
            // Only these four types can show a buy button. DEFAULT and any other type fall through
            // to Hidden.
            val isAllowedToShowPricing = paywallVersion == PaywallType.V2_TIMESLOTS
                    || paywallVersion == PaywallType.V2
                    || paywallVersion == PaywallType.STICKING_KILLER
                    || paywallVersion == PaywallType.V3_VILKA
            // This is true only for V3_VILKA opened from a section other than PRESET_PAYWALL and
            // PRESET_BLOCK. For example, V3_VILKA from PRESET_INFO_LANDING gives true (hidden),
            // while V2 from any section gives false.
            val shouldHidePricing = arguments.fromSection != FromSection.PRESET_PAYWALL
                    && (
                    arguments.paywallType == PaywallType.V3_VILKA
                            && arguments.fromSection != FromSection.PRESET_BLOCK
                    )
            val pricing = when {
                // The button also needs the location to be absent. Once details carry a location,
                // pricing is hidden for every type.
                details.location == null && isAllowedToShowPricing && !shouldHidePricing ->
                    if (paywallVersion == PaywallType.V3_VILKA
                        && details.extra?.type == PaywallTypeV2.REPETITOR
                    ) {
                        // A REPETITOR paywall shows a label instead of an action. The label
                        // combines the confirm item text with a resource mask filled from the
                        // primary item's text and hint, and either of those may be null.
                        val primaryItem = personalDataInfo?.primaryItem()
                        PaywallDetailsState.PaywallButton.Label(
                            personalDataInfo?.items
                                ?.firstOrNull { it.key == "personal_data_confirm" }
                                ?.text.orEmpty(),
                            resources.getString(
                                R.string.paywall_details_repetitor_submit_label_mask,
                                primaryItem?.text,
                                primaryItem?.hint
                            )

                        )
                    } else {
                        // The button text comes from buttonText for V2, from the primary
                        // personal-data item for V3_VILKA, and from the discount details for the
                        // remaining allowed types.
                        val price = when (paywallVersion) {
                            PaywallType.V2 -> details.preset?.buttonText
                            PaywallType.V3_VILKA -> personalDataInfo?.primaryItem()?.text
                            else -> details.preset?.discount?.details
                        }
                        val disclaimer = if (paywallVersion == PaywallType.V3_VILKA) {
                            personalDataInfo?.title
                        } else {
                            details.preset?.footer
                        }
                        // The action carries isOrderAllowed, so the view can show the button even
                        // when ordering is not allowed.
                        PaywallDetailsState.PaywallButton.Action(
                            price.orEmpty(),
                            details.orderNumber,
                            disclaimer.orEmpty(),
                            isOrderAllowed
                        )
                    }

                else -> PaywallDetailsState.PaywallButton.Hidden
            }
            // Pricing always starts with loading off.
            PaywallDetailsState.PaywallPricing(title, subtitle, pricing, false).let { paywallPricing ->
                setState(
                    PaywallDetailsState(
                        pricing = paywallPricing,
                        details = details,
                        isOrderAllowed = isOrderAllowed
                    )
                )
            }
        }
    }

    /**
     * Forwards the query to the navigator and changes no state.
     */
    override fun applyFilter(query: String) {
        router.navigator.updateQuery(query)
    }

    // Nothing to release
    override fun onViewCleared() {}

    /**
     * Error tracking uses the constructor's screenParams.
     */
    override val errorTracker: ErrorTracker get() = screenParams

    override val errorScreenName: String get() = screenTag

    /**
     * Adds the preset id to the parameters of every error this screen reports.
     */
    override fun createErrorAction(state: PaywallDetailsState): (ErrorData) -> Unit =
        { it.params["presetId"] = arguments.presetId.toString() }

    /**
     * Starts with an empty state until onStateInitialized replaces it.
     */
    override fun createDefaultState(): PaywallDetailsState = PaywallDetailsState()
}
