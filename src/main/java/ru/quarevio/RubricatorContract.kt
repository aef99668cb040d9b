/*
 * Every call the rubricator screen and its list make into the presenter. It saves and restores
 * state through a Bundle, passes search text and query edits, and reports item, service, order and
 * banner events. It also delivers the city, project and user chosen elsewhere, plus retry and
 * toolbar clicks such as home, city, settings and info. The presenter gets the lifecycle calls of
 * Presenter as well.
 */
package ru.quarevio

import android.os.Bundle
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.client.repositories.user.data.SocialUser

/** The rubricator presenter as its screen and list see it. */
interface RubricatorContract : Presenter {
    fun onSaveState(bundle: Bundle)
    fun onRestoreState(bundle: Bundle)
    fun onSearchQueryChanged(query: String)
    fun onQueryChanged(query: String)
    fun onTextChanged(text: String)
    fun onItemSelected(name: String, position: Int)
    fun onSearchClosed()
    fun onSearchLineClicked()
    fun onSearchNotFoundClicked()
    fun onServiceInfoClicked(info: PServiceInfo?)
    fun onServiceEvent(event: ServiceEvent)
    fun onCitySelected(city: String)
    fun onUserLoaded(user: SocialUser)
    fun onOrderEvent(event: OrderEvent)
    fun onProjectSelected(projectName: String, projectId: Int, fromHomeScreen: Boolean)
    fun onBannerClosed()
    fun onRetry()
    fun onSearchClicked()
    fun onClearSearchText()
    fun onInfoClicked()
    fun onBannerShown()
    fun onHomeClicked()
    fun onCityClicked()
    fun onSettingsClicked()
}
