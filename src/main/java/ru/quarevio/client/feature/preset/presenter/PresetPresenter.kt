/*
 * Drives the preset order screen. onStart turns presetData into a list of header, bonus and option
 * items, and click handlers send analytics events before delegating to the interactor. An order is
 * sent through orderRepository in a coroutine on the main dispatcher. A not-created result and a
 * thrown exception both end in the same retry dialog, and its retry action sends the order again
 * through onDialogResult. presetPurchased survives recreation through the saved-instance Bundle.
 */
package ru.quarevio.client.feature.preset.presenter

import android.os.Bundle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.CoroutineLauncher
import ru.quarevio.DialogResult
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.PresetBonusItem
import ru.quarevio.PresetData
import ru.quarevio.PresetHeaderItem
import ru.quarevio.PresetInteractor
import ru.quarevio.PresetMapper
import ru.quarevio.PresetOptionItem
import ru.quarevio.PresetOrderRepository
import ru.quarevio.PresetScreen
import ru.quarevio.DialogFactory.build as createDialog
import ru.quarevio.performOnView
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType
import ru.quarevio.shared.errortracker.data.ErrorView

class PresetPresenter(view: PresetScreen, private val interactor: PresetInteractor,
                      private val presetData: PresetData, private val orderRepository: PresetOrderRepository,
                      private val mapper: PresetMapper, private val analyticsTracker: AnalyticsTracker,
                      private val errorTracker: ErrorTracker)
    : BasePresenter<PresetScreen, PresetInteractor>(view, interactor), ru.quarevio.PresetPresenter {

    /**
     * Set to true once an order is created. It is kept across recreation only through the Bundle,
     * under ARG_IS_PRESET_PURCHASED.
     */
    private var presetPurchased: Boolean = false

    /**
     * Receives exceptions thrown inside coroutines launched on scopeWrapper, such as a failing
     * createOrder call. It reports the error with errorData, sends the same failure event and
     * retry dialog as a not-created result, and clears the progress state so the user can act
     * again.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorTracker.getErrorType(exception, ErrorView.POPUP, getAnalyticsName(), errorData)
            analyticsTracker.track(
                ClickhouseEvent.PresetOrderFailed(
                    orderId = presetData.presetId,
                    fromSection = FromSection.PRESET_BLOCK,
                    isTreesity = presetData.presetType != PaywallType.DEFAULT
                )
            )
            val dialog = createDialog {
                titleRes = R.string.preset_something_wrong
                messageRes = R.string.preset_try_again_should_work
                addAction(PRESET_FAIL_RETRY) {
                    textRes = R.string.preset_one_more_time
                }
                addAction(PRESET_FAIL_ESCAPE) {
                    textRes = R.string.preset_undo
                    textStyle = ActionTextStyle.M_REGULAR
                }
            }
            view.performOnView { setOrderInProgress(false); showDialog(dialog) }
        }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so a retry can launch
     * again. Dispatchers.Main keeps the view calls on the main thread.
     */
    private val scopeWrapper = CoroutineLauncher { CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main) }

    override fun onStart() {
        view.performOnView {
            setTitle(presetData.orderDetails.status.title)
            val orderDetails = presetData.orderDetails
            // Items are added in a fixed order: one header, an optional bonus, then one item per
            // option. A status with a bonus and three options yields five items.
            val items = ArrayList<Any>()
            val status = orderDetails.status
            items.add(PresetHeaderItem(status.headerTitle, status.headerText, status.headerImage))
            val bonus = status.bonus
            if (bonus != null) {
                items.add(PresetBonusItem(bonus.title, bonus.text))
            }
            // map is used only to add items, and its result list is discarded.
            status.options.map { items.add(PresetOptionItem(it.title, it.text)) }
            showItems(items)
            showHeader(status.contact, status.note, orderDetails.price)
        }
    }

    override fun onDescriptionPhoneClicked(phone: String?) {
        // The lambda passed to callPhone shows a snackbar saying that calls are not available.
        interactor.callPhone(phone) {
            view.performOnView {
                showSnackbar(R.string.preset_calls_not_available)
            }
        }
    }

    override fun onOrderClicked() {
        // isTreesity is true for every preset type other than PaywallType.DEFAULT, and each event
        // this class sends uses the same rule.
        analyticsTracker.track(
            ClickhouseEvent.PresetOrderClicked(
                orderId = presetData.presetId,
                fromSection = FromSection.PRESET_BLOCK,
                isTreesity = presetData.presetType != PaywallType.DEFAULT
            )
        )
        sendPresetOrder()
    }

    override fun onQuestionClicked() {
        analyticsTracker.track(
            ClickhouseEvent.PresetQuestionClicked(
                screenId = presetData.presetId,
                fromSection = FromSection.PRESET_BLOCK,
                isTreesity = presetData.presetType != PaywallType.DEFAULT
            )
        )
        interactor.openChat(presetData.orderDetails.status.contact.phone)
    }

    override fun onBackPressed() {
        analyticsTracker.track(ClickhouseEvent.PresetScreenClosed(presetData.presetId))
        super.onBackPressed()
    }

    private fun sendPresetOrder() {
        // Progress is turned on before the launch. In this method only the not-created branch
        // turns it off; a thrown exception goes to exceptionHandler, which also turns it off.
        view.performOnView { setOrderInProgress(true) }
        scopeWrapper.launch {
            val result = orderRepository.createOrder(presetData.presetId, presetData.orderDetails.orderId)
            view.performOnView {
                if (result.isCreated) {
                    analyticsTracker.track(
                        ClickhouseEvent.PresetOrderCreated(
                            serviceOId = presetData.presetId,
                            orderId = result.orderNumber.orEmpty(),
                            fromSection = FromSection.PRESET_BLOCK,
                            isTreesity = presetData.presetType != PaywallType.DEFAULT
                        )
                    )
                    presetPurchased = true
                    showOrderCreated(result.city, result.address)
                } else {
                    analyticsTracker.track(
                        ClickhouseEvent.PresetOrderFailed(
                            orderId = presetData.presetId,
                            fromSection = FromSection.PRESET_BLOCK,
                            isTreesity = presetData.presetType != PaywallType.DEFAULT
                        )
                    )
                    // This is the same dialog as in exceptionHandler, so both failure paths offer
                    // the retry and escape actions.
                    val dialog = createDialog {
                        titleRes = R.string.preset_something_wrong
                        messageRes = R.string.preset_try_again_should_work
                        addAction(PRESET_FAIL_RETRY) {
                            textRes = R.string.preset_one_more_time
                        }
                        addAction(PRESET_FAIL_ESCAPE) {
                            textRes = R.string.preset_undo
                            textStyle = ActionTextStyle.M_REGULAR
                        }
                    }
                    view.performOnView {
                        setOrderInProgress(false)
                        showDialog(dialog)
                    }
                }
            }
        }
    }

    override fun onPresetInfoClicked() {
        analyticsTracker.track(
            ClickhouseEvent.PresetInfoClickedEvent(
                orderId = presetData.presetId,
                fromSection = FromSection.PRESET_BLOCK,
                isTreesity = presetData.presetType != PaywallType.DEFAULT,
                linkClicked = presetData.orderDetails.location?.orderNumber.orEmpty()
            )
        )
        // presetId is converted to Long here and in errorData.
        interactor.openPresetInfo(presetData.presetId.toLong(), presetData.presetType)
    }

    override fun openUrl(url: String) = interactor.openUrl(url)

    /**
     * The getter builds a new lambda on each read. exceptionHandler passes it to the error
     * tracker, so the report carries the preset id under the "id" key.
     */
    override val errorData: (ErrorData.() -> Unit)
        get() = {
            params["id"] = presetData.presetId.toLong().toString()
        }

    fun getErrorTracker(): ErrorTracker = errorTracker

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        presetPurchased = savedInstanceState.getBoolean(ARG_IS_PRESET_PURCHASED, false)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putBoolean(ARG_IS_PRESET_PURCHASED, presetPurchased)
    }

    override fun onStop() {
        // Cancellation is handed to scopeWrapper when the screen stops. Order requests start only
        // from the order click and the retry action, never from onStart.
        scopeWrapper.cancel()
    }

    override fun getAnalyticsName(): String = "Preset"

    override fun onDialogResult(action: String, dialogResult: DialogResult) {
        // Only the retry action sends the order again; PRESET_FAIL_ESCAPE and any other action are
        // ignored here.
        if (action == PRESET_FAIL_RETRY) {
            sendPresetOrder()
        }
    }

    companion object {
        private const val ARG_IS_PRESET_PURCHASED = "arg_is_preset_purchased"

        /**
         * These action keys are shared by both failure dialogs and matched in onDialogResult.
         */
        private const val PRESET_FAIL_RETRY = "action_order_preset_fail_retry"
        private const val PRESET_FAIL_ESCAPE = "action_order_preset_fail_escape"
    }

}
