/*
 * Drives a screen that lists preset prices and offers a question, and it reads everything it shows
 * from the PresetPricesData it was given. onStart copies the title and prices into the view. A
 * question tap logs one event to each of two trackers and then opens the question through the
 * router.
 */
package ru.quarevio.client.modules.presetprice.presentation

import androidx.lifecycle.LifecycleOwner
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ClickhouseTracker
import ru.quarevio.PresetPriceItem
import ru.quarevio.PresetPricesContract
import ru.quarevio.PresetPricesData
import ru.quarevio.PresetPricesRouter
import ru.quarevio.PresetPricesView
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class PresetPricesPresenter(
    private val view: PresetPricesView,
    private val state: PresetPricesData,
    private val router: PresetPricesRouter,
    private val analytics: ClickhouseTracker,
    private val eventTracker: AnalyticsTracker
) : PresetPricesContract {

    override fun onStart(owner: LifecycleOwner) {
        // Only update the view while it is attached
        view.takeIf { it.isAdded }?.apply {
            showTitle(state.title)
            // Each price entry is reduced to its name and price before it reaches the view.
            showPrices(state.prices.map { pricesDelegate -> PresetPriceItem(pricesDelegate.name, pricesDelegate.price) })
        }
    }

    override fun onQuestionClicked() {
        val enterpriseType = state.enterpriseType.toString()
        analytics.send(ClickhouseEvent.PresetQuestionClicked(enterpriseType, state.screenType, state.source))
        // This is the same event as the one above, but this tracker gets screenType converted
        // through analyticsValue() instead of the raw value.
        eventTracker.track(AnalyticsEvent.PresetQuestionClicked(enterpriseType, state.screenType.analyticsValue(), state.source))

        router.openQuestion(state.questionTitle, state.questionText)
    }
}
