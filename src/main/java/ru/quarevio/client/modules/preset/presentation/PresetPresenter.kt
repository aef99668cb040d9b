/*
 * Drives the preset order screen: onStart fills the view from the passed order details, and each
 * click handler sends paired events to both trackers before routing. Ordering shows progress, then
 * launches sendPresetOrder on a main-thread scope with a supervisor job, and the repository result
 * decides between the created and error views. Exceptions thrown inside that coroutine reach
 * OrderExceptionHandler, which logs them, reports the same failure events and shows the error.
 * isPurchased is set only on a successful order and survives recreation through the bundle. It
 * decides whether closing the screen also reports a not-purchased event.
 */
package ru.quarevio.client.modules.preset.presentation

import android.os.Bundle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ClickhouseTracker
import ru.quarevio.CoroutineLauncher
import ru.quarevio.Logger
import ru.quarevio.PresetArgs
import ru.quarevio.PresetMapper
import ru.quarevio.PresetOrderRepository
import ru.quarevio.PresetPresenterContract
import ru.quarevio.PresetRouter
import ru.quarevio.PresetView
import ru.quarevio.perform
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class PresetPresenter(
    view: PresetView,
    router: PresetRouter,
    private val args: PresetArgs,
    private val orderRepository: PresetOrderRepository,
    private val mapper: PresetMapper,
    private val analytics: AnalyticsTracker,
    private val eventLogger: ClickhouseTracker
) : BasePresenter<PresetView, PresetRouter>(view, router), PresetPresenterContract {

    /**
     * Receives the presenter itself so the nested handler can read its private args and trackers.
     */
    private val exceptionHandler = OrderExceptionHandler(this, view)
    /**
     * SupervisorJob keeps one failing order coroutine from cancelling the scope, and Main makes
     * the view calls in sendPresetOrder run on the UI thread.
     */
    private val launcher = CoroutineLauncher {
        CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main)
    }
    /**
     * Starts false for every new presenter; restoreState brings back the saved value so a
     * completed purchase is not reported as not-purchased on close.
     */
    private var isPurchased = false

    /**
     * Fills title, mapped info items and price info from args alone; no request is made here.
     */
    override fun onStart() {
        view.perform {
            showTitle(args.orderDetails.info.name)
            args.orderDetails.run {
                showItems(mapper.mapInfo(this))
                showPriceInfo(info.support, info.discount, price)
            }
        }
    }

    override fun restoreState(bundle: Bundle) {
        isPurchased = bundle.getBoolean(IS_PURCHASED, false)
    }

    override fun saveState(bundle: Bundle) {
        bundle.putBoolean(IS_PURCHASED, isPurchased)
    }

    /**
     * Cancels running order coroutines; a cancelled order reports neither a created nor a failed
     * event.
     */
    override fun onStop() {
        launcher.cancel()
    }

    /**
     * Same request path as onOrderClicked but without the click events, so a retry is not counted
     * as a new click.
     */
    override fun onRetryOrder() {
        view.perform { showProgress() }
        launcher.launch { sendPresetOrder() }
    }


    /**
     * Обработать нажатие кнопки заказа,
     * отправить аналитику и оформить заказ пресета
     */
    override fun onOrderClicked() {
        // Both trackers get the same section: analytics receives its apiValue string, while the
        // event logger receives the enum itself.
        FromSection.PRESET_BLOCK.let { fromSection ->
            analytics.track(
                AnalyticsEvent.PresetOrderClicked(
                    args.presetId,
                    fromSection.apiValue,
                    args.source
                )
            )
            eventLogger.log(
                ClickhouseEvent.PresetOrderClicked(
                    args.presetId,
                    fromSection,
                    args.source
                )
            )
        }

        view.perform { showProgress() }

        // Progress is shown before launching so it stays visible while createOrder suspends;
        // showOrderCreated or showError replaces it.
        launcher.launch { sendPresetOrder() }
    }

    override fun onUrlClicked(url: String) = router.openUrl(url)

    /**
     * The general close event is always sent; the not-purchased event is added only when no order
     * has succeeded in this presenter or in its restored state.
     */
    override fun onScreenClosed() {
        eventLogger.log(ClickhouseEvent.PresetScreenClosed(args.presetId))
        analytics.track(AnalyticsEvent.PresetScreenClosed(args.presetId))

        if (!isPurchased) {
            analytics.track(AnalyticsEvent.PresetScreenClosedNotPurchased(args.presetId))
        }

        router.close()
    }

    override fun onQuestionClicked() {
        FromSection.PRESET_BLOCK.let { fromSection ->
            analytics.track(
                AnalyticsEvent.PresetQuestionClicked(
                    args.presetId,
                    fromSection.apiValue,
                    args.source
                )
            )
            eventLogger.log(
                ClickhouseEvent.PresetQuestionClicked(
                    args.presetId,
                    fromSection,
                    args.source
                )
            )
        }
        // Opens the support URL from the order info, not a URL supplied by the view.
        router.openSupport(args.orderDetails.info.support.url)
    }

    override fun onPresetInfoClicked(title: String, description: String) {
        // Null when the order details carry no preset; that null is passed into both events
        // unchanged.
        val orderId = args.orderDetails.preset?.orderId

        FromSection.PRESET_BLOCK.let { fromSection ->
            eventLogger.log(
                ClickhouseEvent.PresetInfoClickedEvent(
                    args.presetId, fromSection, args.source, orderId
                )
            )
            analytics.track(
                AnalyticsEvent.PresetInfoClicked(
                    args.presetId,
                    fromSection.apiValue,
                    args.source,
                    orderId
                )
            )
        }

        // presetId is converted with toLong only for the router, while the events take it as it
        // is.
        router.openPresetInfo(args.presetId.toLong(), args.source)
    }

    /**
     * createOrder suspends, then the result is checked on Main. A thrown exception skips both
     * branches and goes to OrderExceptionHandler, which reports the same failed events and shows
     * the error.
     */
    private suspend fun sendPresetOrder() {
        val orderPreset = orderRepository.createOrder(args.presetId, args.orderDetails.id)
        view.perform {
            FromSection.PRESET_BLOCK.let { fromSection ->
                if (orderPreset.isSuccess) {
                    // A success without an order id is still reported, with an empty string as the
                    // id.
                    val orderId = orderPreset.orderId.orEmpty()

                    analytics.track(
                        AnalyticsEvent.PresetOrderCreated(
                            args.presetId,
                            orderId,
                            fromSection.apiValue,
                            args.source
                        )
                    )
                    eventLogger.log(
                        ClickhouseEvent.PresetOrderCreated(
                            args.presetId,
                            orderId,
                            fromSection,
                            args.source
                        )
                    )
                    // Qualified because the view is the receiver inside perform; it is set before
                    // showOrderCreated, so the flag is already true when the view reacts.
                    this@PresetPresenter.isPurchased = true
                    showOrderCreated(orderPreset.paymentUrl, orderPreset.paymentMethod)
                } else {
                    analytics.track(
                        AnalyticsEvent.PresetOrderFailed(
                            args.presetId,
                            fromSection.apiValue,
                            args.source
                        )
                    )
                    eventLogger.log(
                        ClickhouseEvent.PresetOrderFailed(
                            args.presetId,
                            fromSection,
                            args.source
                        )
                    )
                    showError()
                }
            }
        }
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so the scope routes uncaught exceptions
     * from launched coroutines here.
     */
    private class OrderExceptionHandler(
        private val presenter: PresetPresenter,
        private val presenterView: PresetView
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.log("Logger TAG", exception)
            FromSection.PRESET_BLOCK.let { fromSection ->
                presenter.analytics.track(
                    AnalyticsEvent.PresetOrderFailed(
                        presenter.args.presetId,
                        fromSection.apiValue,
                        presenter.args.source
                    )
                )
                presenter.eventLogger.log(
                    ClickhouseEvent.PresetOrderFailed(
                        presenter.args.presetId,
                        fromSection,
                        presenter.args.source
                    )
                )
            }

            presenterView.perform {
                showError()
            }
        }
    }

    private companion object {
        /**
         * Key shared by saveState and restoreState; if it is changed, restoreState finds nothing
         * under the new key in earlier saved state and falls back to false.
         */
        private const val IS_PURCHASED = "arg_is_preset_purchased"
    }
}
