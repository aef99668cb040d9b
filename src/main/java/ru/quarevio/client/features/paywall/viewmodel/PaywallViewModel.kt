/*
 * Drives the paywall screen for one order. It reads feature flags and order details from the
 * repository, turns them into a preset list through the mapper, and publishes each step as a new
 * PaywallState. onStateInitialized loads the flags first and then calls launchPreset, so
 * isV2Preset and isPresetAvailable are set before the list is built. User actions log an analytics
 * event keyed by the order id, then navigate through the router, show a bottom sheet through its
 * fragment manager, or submit the order. submitPreset shows a list with the paid badge before the
 * order request returns, then replaces it according to whether the returned location is paid.
 */
package ru.quarevio.client.features.paywall.viewmodel

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BottomDialogState
import ru.quarevio.ConfirmOrderDialog
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.JobsDescriptionFragment
import ru.quarevio.PresetPriceListArgs
import ru.quarevio.PaywallActions
import ru.quarevio.PaywallArgs
import ru.quarevio.PaywallRepository
import ru.quarevio.PaywallRouter
import ru.quarevio.PaywallState
import ru.quarevio.PresetListMapper
import ru.quarevio.PresetOption
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

/**
 * Keeps no mutable fields of its own. All screen data lives in the state handled by BaseViewModel,
 * read with requireState and replaced with setState, while args.orderId identifies the order for
 * every request, event and route below.
 */
class PaywallViewModel(
    private val router: PaywallRouter,
    private val args: PaywallArgs,
    private val repository: PaywallRepository,
    private val presetListMapper: PresetListMapper,
    private val analytics: AnalyticsTracker,
    private val errorHandler: ErrorTracker,
) : BaseViewModel<PaywallState.Items, PaywallState>(), PaywallActions {

    /**
     * Hands the injected tracker to the base class through this override.
     */
    override val errorTracker: ErrorTracker get() = errorHandler

    /**
     * Fixed label for this screen that the base class receives through the override.
     */
    override val errorScreenName: String = "Paywall"

    override fun createDefaultState(): PaywallState = PaywallState()

    /**
     * Returns a callback that writes the order id, as text, into the params map of the given
     * ErrorData, so an error from this screen can be tied to its order. It changes the passed map
     * in place rather than returning new data.
     */
    override fun createErrorAction(state: PaywallState): (ErrorData) -> Unit = {
        it.params["orderId"] = args.orderId.toString()
    }

    override fun onStateInitialized() {
        // Both flags are fetched before any state is set. The new state is built from the
        // constructor, keeping only the current items, so every other field falls back to its
        // PaywallState default. For example, isPresetAvailable = false gives isPurchasable = false
        // and titleRes = paywall_screen_title, while true gives a null titleRes.
        launchWork(
            block = {
                val isV2Preset = repository.isV2PresetEnabled()
                val isPresetAvailable = repository.isPresetAvailable()

                val items = requireState().items
                setState(
                    PaywallState(
                        items = items.copy(
                            isPurchasable = isPresetAvailable,
                            titleRes = if (isPresetAvailable) null else R.string.paywall_screen_title
                        ),
                        isV2Preset = isV2Preset,
                        isPresetAvailable = isPresetAvailable
                    )
                )

                launchPreset()
            }
        )
    }

    fun onReady() {
    }

    /**
     * Reloads the order each time the owner starts, but only once a load has already stored
     * orderDetails; until then the first load is left to onStateInitialized.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (requireState().orderDetails != null) {
            launchPreset()
        }
    }

    override fun onLinkClicked(url: String) {
        router.navigator.openLink(url)
    }

    /**
     * Fetches order details and rebuilds the preset list, writing state three times so that items
     * and orderDetails, then isSkipAllowed, then the presets appear in turn. isPurchasable only
     * ever grows here: a false value from onStateInitialized plus orderLocation.isPaid = true
     * gives true, and a null or false isPaid keeps the earlier value.
     */
    private fun launchPreset() {
        launchWork(
            block = {
                val orderDetails = repository.getOrderDetails(args.orderId)
                if (orderDetails == null) {
                    // Without order details there is nothing to show, so the screen closes and the
                    // remaining steps of this block are skipped.
                    router.goBack()
                    return@launchWork
                }

                setState(
                    requireState().copy(
                        items = requireState().items.copy(
                            isSkipVisible = orderDetails.paymentMethod == null,
                            buttonColor = if (orderDetails.paymentMethod != null) {
                                // A missing payment method shows the skip action with the silver
                                // button; any payment method hides skip and uses white.
                                R.color.white
                            } else {
                                R.color.button_silver
                            }
                        ),
                        orderDetails = orderDetails
                    )
                )

                val isSkipEnabled = if (orderDetails.presetInfo?.skipInfo != null) {
                    // The repository is asked only when the order carries skipInfo, so
                    // isSkipAllowed is false for orders without it whatever the repository would
                    // return.
                    repository.isSkipAvailable()
                } else {
                    false
                }
                setState(requireState().copy(isSkipAllowed = isSkipEnabled))

                val orderId = args.orderId.toString()
                val isV2Preset = requireState().isV2Preset

                analytics.track(
                    ClickhouseEvent.PresetPaywallShownEvent(
                        orderId = orderId,
                        isTreesity = requireState().isV2Preset
                    )
                )

                val items = presetListMapper.buildPresetList(
                    detailedOrder = orderDetails,
                    showPaidBadge = false,
                    isV2Preset = isV2Preset,
                    isSkipAvailable = isSkipEnabled
                )

                val isPurchasable = requireState().items.isPurchasable || orderDetails.orderLocation?.isPaid == true

                setState(
                    requireState().copy(
                        items = requireState().items.copy(presets = items, isPurchasable = isPurchasable),
                        isV2Preset = isV2Preset,
                        orderDetails = orderDetails
                    )
                )
            }
        )
    }

    override fun onBackPressed() {
        // Back counts as a skip only when a preset is offered and the order location is not marked
        // paid, a null location counting as unpaid. In that case it logs the skip and closes the
        // preset as skipPreset does; otherwise, for example after a paid purchase, it simply goes
        // back.
        if (requireState().isPresetAvailable && requireState().orderDetails?.orderLocation?.isPaid != true) {
            analytics.track(
                ClickhouseEvent.PresetPaywallSkippedEvent(
                    orderId = args.orderId.toString(),
                    isTreesity = requireState().isV2Preset
                )
            )

            router.closePreset(args.orderId)
        } else {
            router.goBack()
        }
    }

    override fun onCloseRequested() {
        // Closing is handled as a skip, so it logs the same event and takes the same route as
        // skipPreset.
        skipPreset()
    }

    override fun openPresetInfo() {
        val orderId = args.orderId.toString()
        val paywallType = requireState().paywallType()
        analytics.track(
            ClickhouseEvent.PresetInfoClickedEvent(
                orderId = orderId,
                fromSection = FromSection.PRESET_PAYWALL,
                isTreesity = requireState().isV2Preset,
                linkClicked = ""
            )
        )

        // Passes the stored isSkipAllowed so the info screen gets the skip flag computed in
        // launchPreset. linkClicked above is empty because this entry point has no link text.
        router.openPresetInfo(args.orderId, paywallType, requireState().isSkipAllowed)
    }

    /**
     * Does nothing before order details load or when the preset has no infoText. Otherwise it logs
     * the click with the order location text as linkClicked, using an empty string when that text
     * is null, and opens the same info route as openPresetInfo.
     */
    override fun openInfoIfAvailable() {
        val state = requireState()
        val orderDetails = state.orderDetails ?: return
        if (orderDetails.presetInfo?.infoText != null) {
            val orderId = args.orderId.toString()
            val paywallType = requireState().paywallType()
            val paymentMethod = orderDetails.orderLocation?.text
            analytics.track(
                ClickhouseEvent.PresetInfoClickedEvent(
                    orderId = orderId,
                    fromSection = FromSection.PRESET_PAYWALL,
                    isTreesity = requireState().isV2Preset,
                    linkClicked = paymentMethod.orEmpty()
                )
            )

            router.openPresetInfo(args.orderId, paywallType, requireState().isSkipAllowed)
        }
    }

    override fun chooseOption() {
        val orderId = args.orderId.toString()

        analytics.track(
            ClickhouseEvent.PresetPaywallChooseClickedEvent(
                orderId = orderId
            )
        )

        // The presence of orderInfo decides the flow. Without it the order is sent at once; with
        // it a confirmation sheet is shown, and submission waits for confirmOrder or
        // onConfirmOrderDeclined.
        val orderInfo = requireState().orderDetails?.presetInfo?.orderInfo
        if (orderInfo == null) {
            // no confirmation is needed, so the order is submitted right away
            trackOrderClicked()
            submitPreset()
        } else {
            analytics.track(
                ClickhouseEvent.PresetPaywallConfirmOrderShownEvent(
                    orderId = orderId
                )
            )

            // show dialog with additional order info
            val dialogState = BottomDialogState(
                title = orderInfo.title,
                description = orderInfo.description,
                buttonText = orderInfo.buttonText
            )
            // The sheet receives its title, description and button text as a parcelable under the
            // ARG_MODULE_CONTEXT key. If the router holds no fragment manager, the sheet is not
            // shown and nothing else happens.
            val dialog = ConfirmOrderDialog()
            dialog.arguments = Bundle().apply {
                putParcelable("ARG_MODULE_CONTEXT", dialogState)
            }
            router.fragmentManagerRef?.get()?.let { fm ->
                dialog.show(fm, ConfirmOrderDialog.TAG)
            }
        }
    }

    /**
     * Called from the confirmation sheet. It logs the agreement, then runs the same click-tracking
     * and submit steps as the branch of chooseOption that needs no confirmation.
     */
    override fun confirmOrder() {
        val orderId = args.orderId.toString()

        analytics.track(
            ClickhouseEvent.PresetPaywallConfirmOrderAgreedEvent(
                orderId = orderId
            )
        )

        trackOrderClicked()
        submitPreset()
    }

    /**
     * Only records the decline; state and navigation are unchanged, so the user stays on the
     * paywall.
     */
    override fun onConfirmOrderDeclined() {
        val orderId = args.orderId.toString()

        analytics.track(
            ClickhouseEvent.PresetPaywallConfirmOrderDeclinedEvent(
                orderId = orderId
            )
        )
    }

    /**
     * Logs the click even when there is no preset info, but opens the info screen only when
     * presetInfo exists, and passes false for the skip flag rather than the stored isSkipAllowed.
     */
    override fun openPresetInfoWithSubtitle() {
        val orderId = args.orderId.toString()
        val orderDetails = requireState().orderDetails
        val paymentName = orderDetails?.orderLocation?.text
        val paywallType = requireState().paywallType()
        analytics.track(
            ClickhouseEvent.PresetInfoClickedEvent(
                orderId = orderId,
                fromSection = FromSection.PRESET_PAYWALL,
                isTreesity = requireState().isV2Preset,
                linkClicked = paymentName.orEmpty()
            )
        )

        if (requireState().orderDetails?.presetInfo != null) {
            router.openPresetInfo(args.orderId, paywallType, false)
        }
    }

    override fun openPricelist() {
        val orderId = args.orderId.toString()
        val paywallType = requireState().paywallType()
        analytics.track(
            ClickhouseEvent.PresetPaywallPricelistClickedEvent(
                orderId = orderId,
                isTreesity = requireState().isV2Preset,
                fromSection = FromSection.PRESET_PAYWALL
            )
        )

        // The click is logged before this check, but the price list sheet opens only once order
        // details are loaded. It gets the preset name, options, price amount and currency from
        // orderStatusInfo under the same argument key the confirmation sheet uses.
        val orderDetails = requireState().orderDetails
        if (orderDetails != null) {
            val orderInfo = orderDetails.orderStatusInfo
            val price = orderInfo.priceInfo.price
            val portableArgs = PresetPriceListArgs(
                orderId = args.orderId,
                presetName = orderDetails.presetName,
                presetOptionList = orderInfo.presetOptions,
                price = price.amount,
                priceCurrency = price.currency,
                paywallType = paywallType,
                fromSection = FromSection.PRESET_PAYWALL
            )

            val fragment = JobsDescriptionFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("ARG_MODULE_CONTEXT", portableArgs)
            }
            router.fragmentManagerRef?.get()?.let { fm ->
                fragment.show(fm, JobsDescriptionFragment.TAG)
            }
        }
    }

    /**
     * Shared by onCloseRequested; unlike onBackPressed it does not check whether a preset is
     * offered or already paid before closing.
     */
    override fun skipPreset() {
        val orderId = args.orderId.toString()
        analytics.track(
            ClickhouseEvent.PresetPaywallSkippedEvent(
                orderId = orderId,
                isTreesity = requireState().isV2Preset
            )
        )

        router.closePreset(args.orderId)
    }

    /**
     * Records the order click; chooseOption and confirmOrder call it just before submitPreset.
     */
    fun trackOrderClicked() {
        val orderId = args.orderId.toString()
        analytics.track(
            ClickhouseEvent.PresetOrderClicked(
                orderId = orderId,
                fromSection = FromSection.PRESET_PAYWALL,
                isTreesity = requireState().isV2Preset
            )
        )
    }

    /**
     * Returns without any effect when order details are not loaded. Submission uses the details
     * captured here, so a reload that finishes during the request does not change which preset is
     * ordered.
     */
    fun submitPreset() {
        val preset = requireState().orderDetails ?: return
        val isV2Preset = requireState().isV2Preset
        val list = presetListMapper.buildPresetList(
            detailedOrder = preset,
            showPaidBadge = true,
            isV2Preset = isV2Preset,
            isSkipAvailable = requireState().isSkipAllowed
        )
        val orderId = args.orderId.toString()

        // Before the request, items are replaced with the list built with showPaidBadge = true;
        // the other Items fields take their constructor defaults until the result arrives.
        setState(requireState().copy(items = PaywallState.Items(list)))
        launchWork(
            block = {
                val location = repository.createPresetOrder(
                    channelId = args.orderId,
                    presetId = preset.presetId
                )
                val list: List<PresetOption>
                val titleText: Int
                if (location.isPaid) {
                    // A paid location counts as success: the event records its text as serviceOId,
                    // and the list switches to the purchased view with the purchased title.
                    analytics.track(
                        ClickhouseEvent.PresetOrderCreated(
                            orderId = orderId,
                            serviceOId = location.text.orEmpty(),
                            fromSection = FromSection.PRESET_PAYWALL,
                            isTreesity = requireState().isV2Preset
                        )
                    )

                    list = presetListMapper.buildPurchasedList(
                        detailedOrder = preset,
                        showAllOptions = false,
                        location = location,
                        isV2Preset = isV2Preset,
                        isSkipAvailable = requireState().isSkipAllowed
                    )
                    titleText = R.string.paywall_screen_title_purchased
                } else {
                    // Otherwise a failure event is logged, and the unpaid list and plain title
                    // come back, with isPurchasable set to false from location.isPaid.
                    analytics.track(
                        ClickhouseEvent.PresetOrderFailed(
                            orderId = orderId,
                            fromSection = FromSection.PRESET_PAYWALL,
                            isTreesity = requireState().isV2Preset
                        )
                    )

                    list = presetListMapper.buildPresetList(
                        detailedOrder = preset,
                        showPaidBadge = false,
                        isV2Preset = isV2Preset,
                        isSkipAvailable = requireState().isSkipAllowed
                    )
                    titleText = R.string.paywall_screen_title
                }

                setState(
                    requireState().copy(
                        items = PaywallState.Items(
                            presets = list,
                            titleRes = titleText,
                            isPurchasable = location.isPaid
                        )
                    )
                )
            }
        )
    }
}
