/*
 * Presents a prices screen. onViewReady shows loading, asks the interactor to load prices for the
 * request state's profile context, and tracks an opened event. The interactor replies through
 * ProfilePricesListener callbacks, which clear loading and show either the prices or a full-screen
 * error. Retry hides the error and repeats the same load. Error reports are filled from the same
 * profile context, and the lifecycle and state-saving hooks do nothing.
 */
package ru.quarevio.client.modules.prices.presentation

import android.os.Bundle
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvents
import ru.quarevio.BasePresenter
import ru.quarevio.ErrorData
import ru.quarevio.ErrorDataFactory
import ru.quarevio.PricesCallbacks
import ru.quarevio.PricesInteractor
import ru.quarevio.PricesPresenterContract
import ru.quarevio.PricesState
import ru.quarevio.PricesView
import ru.quarevio.ProfilePrice
import ru.quarevio.ProfilePricesListener
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.withView

class PricesPresenter(
    view: PricesView,
    callbacks: PricesCallbacks,
    private val interactor: PricesInteractor,
    private val router: Analytics,
    private val requestState: PricesState,
    private val errorDataFactory: ErrorDataFactory,
) : BasePresenter<PricesView, PricesCallbacks>(view, callbacks), PricesPresenterContract, ProfilePricesListener {

    override val tag = "Prices"

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    override fun onProfilePricesLoaded(prices: List<ProfilePrice>) {
        withView(view) { view ->
            view.showLoading(false)
            // Prices are shown in list order. Level 0 goes to showPrice, and any other level goes
            // to showNestedPrice.
            prices.forEach { price ->
                when (price.level) {
                    0 -> view.showPrice(price)
                    else -> view.showNestedPrice(price)
                }
            }
        }
    }

    override fun onViewReady() {
        view.showLoading(true)

        val profileContext = requestState.profileContext
        interactor.loadPrices(profileContext)

        // The event uses the same profile context passed to loadPrices, so analytics and the load
        // describe the same client, order and profile.
        val event = AnalyticsEvents.PricesOpened(
            clientId = profileContext.clientId,
            orderId = profileContext.orderId,
            profileId = profileContext.profileId,
            sourceType = profileContext.sourceType,
            screen = profileContext.screen,
        )
        router.track(event)
    }

    override fun onProfilePricesLoadingFailed(error: Throwable) {
        withView(view) { view ->
            view.showLoading(false)
            view.showError(resolveError(error, ErrorView.FULL_SCREEN))
        }
    }

    override fun onRetryClick() {
        // Loading is shown and the old error hidden before reloading, so a new failure callback
        // starts from a clean view.
        view.showLoading(true)
        view.hideError()
        interactor.loadPrices(requestState.profileContext)
    }

    /**
     * Returns a lambda with ErrorData as its receiver that copies ids from the profile context. A
     * null profileId stays null because toLong runs only when a value exists.
     */
    override fun errorData(): ErrorData.() -> Unit = {
        profileId = requestState.profileContext.profileId?.toLong()
        orderId = requestState.profileContext.orderId
        orderType = requestState.profileContext.orderType
    }

    override fun provideErrorDataFactory(): ErrorDataFactory = errorDataFactory
}
