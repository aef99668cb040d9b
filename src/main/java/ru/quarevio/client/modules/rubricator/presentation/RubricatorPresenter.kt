/*
 * Drives the rubricator screen as both its contract and the loader's listener. onStart records
 * analytics, restyles the toolbar, shows the loading state and asks for a non-forced load. The
 * loader answers through onRubricatorLoaded or onRubricatorLoadingFailed. A successful load then
 * starts a project-count check, whose result arrives in onFewProjectsExist. onStop undoes the
 * toolbar changes, and many of the inherited callbacks are deliberately left empty.
 */
package ru.quarevio.client.modules.rubricator.presentation

import android.os.Bundle
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ClickhouseTracker
import ru.quarevio.ErrorMessageMapper
import ru.quarevio.OrderEvent
import ru.quarevio.RubricatorContract
import ru.quarevio.MainBlock as RubricatorData
import ru.quarevio.RubricatorItemMapper
import ru.quarevio.RubricatorListener
import ru.quarevio.RubricatorLoader
import ru.quarevio.RubricatorModel
import ru.quarevio.RubricatorSpacerItem
import ru.quarevio.RubricatorView
import ru.quarevio.ServiceEvent
import ru.quarevio.ToolbarController
import ru.quarevio.client.R
import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.track
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.perform
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class RubricatorPresenter(
        view: RubricatorView,
        model: RubricatorModel,
        private val interactor: RubricatorLoader,
        private val toolbar: ToolbarController,
        private val itemMapper: RubricatorItemMapper,
        private val tracker: AnalyticsTracker,
        private val analytics: ClickhouseTracker,
        private val errorHandler: ErrorMessageMapper
) : BasePresenter<RubricatorView, RubricatorModel>(view, model), RubricatorContract, RubricatorListener {

    override fun onStart() {
        tracker.track(AnalyticsEvent.ScreenShown())
        analytics.track(ClickhouseEvent.NewOrderSelectServiceShown())
        // The colour and home-button changes here are reversed in onStop, so the two methods must
        // be edited together.
        toolbar.setColor(R.color.bg_main_toolbar, needDarkIcons = true)
        toolbar.setHomeVisible(false)
        view.perform {
            setSearchIcon(false)
            setLoading(true)
        }
        // Not forcing lets cached data show first; the interactor itself escalates to a forced
        // load when the cache is empty.
        interactor.loadRubricator(forceUpdate = false)
    }

    override fun onStop() {
        toolbar.setColor(R.color.primary_dark, needDarkIcons = true)
        toolbar.setHomeVisible(true)
        view.perform { hideKeyboard() }
    }

    /**
     * This is a manual refresh, so the loading state is shown again and the cache is bypassed.
     */
    override fun onUpdate() {
        view.perform { setLoading(true) }
        interactor.loadRubricator(forceUpdate = true)
    }

    /**
     * No state is written to or read from the bundle.
     */
    override fun onSaveState(bundle: Bundle) {}

    override fun onRestoreState(bundle: Bundle) {}

    override fun onBackPressed() {
        view.perform { hideKeyboard() }
        router.goBack()
    }

    override fun onRubricatorLoaded(data: List<RubricatorData.RubricatorBlock>) {
        // Each successful load, including a refresh, repeats the project-count check, so the city
        // dialog can appear again.
        interactor.checkProjectsCount()
        view.perform {
            setLoading(false)
            // The list is typed as MainListItem so that the spacer, another kind of row, can be
            // appended.
            val items = data.map { itemMapper.map(it) }.toMutableList<MainListItem>()
            // Trailing spacer after the rubricator entries
            items.add(RubricatorSpacerItem())
            // For example, three rubricator blocks produce four rows: the three mapped items
            // followed by the spacer.
            showItems(items)
        }
    }

    override fun onSearchQueryChanged(query: String) {}

    override fun onQueryChanged(query: String) {}

    override fun onTextChanged(text: String) {}

    override fun onItemSelected(name: String, position: Int) {}

    override fun onSearchClosed() {}

    override fun onFewProjectsExist(cityName: String, projectNames: List<String>) {
        view.perform { showListDialog(cityName, projectNames) }
    }

    override fun onRubricatorLoadingFailed(error: Throwable) {
        // The error is reported first and then mapped to the text shown to the user.
        errorHandler.report(error)
        view.perform { showError(errorHandler.toMessage(error)) }
    }

    override fun onSearchLineClicked() {
        view.perform { showSageSearch() }
    }

    /**
     * This differs from onSearchLineClicked by logging to both trackers and switching the search
     * icon on before opening search.
     */
    override fun onSearchNotFoundClicked() {
        tracker.track(AnalyticsEvent.GlobalSearchClicked())
        analytics.track(ClickhouseEvent.MainScreenBottomGlobalSearchOpenClicked())
        view.perform {
            setSearchIcon(true)
            showSageSearch()
        }
    }

    override fun onServiceInfoClicked(info: PServiceInfo?) {
        router.openServiceInfo(info)
    }

    override fun onServiceEvent(event: ServiceEvent) {}

    /**
     * The city is sent as a push tag before the router stores it.
     */
    override fun onCitySelected(city: String) {
        interactor.sendTag(city)
        router.saveCity(city)
    }

    override fun onUserLoaded(user: SocialUser) {}

    override fun onOrderEvent(event: OrderEvent) {}

    /**
     * The project, banner, retry, search and toolbar callbacks from here to the end have no
     * behaviour on this screen.
     */
    override fun onProjectSelected(projectName: String, projectId: Int, fromHomeScreen: Boolean) {}

    override fun onBannerClosed() {}

    override fun onRetry() {}

    override fun onSearchClicked() {}

    override fun onClearSearchText() {}

    override fun onInfoClicked() {}

    override fun onBannerShown() {}

    override fun onHomeClicked() {}

    override fun onCityClicked() {}

    override fun onSettingsClicked() {}

}
