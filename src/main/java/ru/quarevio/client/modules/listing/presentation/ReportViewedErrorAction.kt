/*
 * Error fallback for viewed-profile loading: it forwards a non-null error to the presenter and
 * always yields an empty profile list.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.OrderIdentifiers
import ru.quarevio.client.objects.Profile

class ReportViewedErrorAction(
  private val presenter: ListingPresenter,
  private val orderIdentifiers: OrderIdentifiers?
) : (Throwable?) -> List<Profile> {

  override fun invoke(error: Throwable?): List<Profile> {
    if (error != null) presenter.handleException(error)
    return emptyList()
  }

}
