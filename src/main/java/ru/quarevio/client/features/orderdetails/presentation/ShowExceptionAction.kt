/*
 * View action for a failed load: it hides the content, the loading state and the publish button,
 * then shows the exception as a full-screen error mapped by the presenter.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView
import ru.quarevio.shared.errortracker.data.ErrorView

internal class ShowExceptionAction(
    private val presenter: OrderDetailsPresenter,
    private val exception: Throwable
) : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        view.setContentVisible(false)
        view.setLoading(false)
        view.setPublishVisible(false)
        view.showError(
            presenter.mapError(exception, ErrorView.FULL_SCREEN)
        )
    }
}
