/*
 * Presents the licenses screen on top of BasePresenter and supplies its error handler and screen
 * name. The terms-of-use click hands the view a fallback block that builds the browser-not-found
 * message.
 */
package ru.quarevio.client.features.licenses.presenter

import ru.quarevio.BasePresenter
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.LicensesContract
import ru.quarevio.LicensesRouter
import ru.quarevio.LicensesView
import ru.quarevio.ResourceProvider
import ru.quarevio.client.R
import ru.quarevio.runWith

class LicensesPresenter(
    router: LicensesRouter,
    view: LicensesView,
    private val errorHandler: ErrorHandler,
    private val resources: ResourceProvider
) : BasePresenter<LicensesView, LicensesRouter>(view, router), LicensesContract {

    // This screen has no screen-specific error handling.
    override fun errorData(): (ErrorData) -> Unit = { error ->

    }

    override fun getErrorHandler(): ErrorHandler = errorHandler

    /**
     * The block only builds and shows the message, and the view decides whether and when it runs.
     */
    override fun onYandexClickTermsOfUseClicked() = view.showTermsOfUseFallback {
        resources.getString(R.string.licenses_browser_not_found)
            .let { message ->
                showMessage(message)
                // The same message is shown by the presenter and is also passed to the router's
                // displayMessage through runWith.
                runWith(router) { it.displayMessage(message) }
            }
    }

    override fun getScreenName(): String = "Licenses"
}
