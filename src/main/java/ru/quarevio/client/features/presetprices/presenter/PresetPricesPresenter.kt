/*
 * Renders a preset's title and options into the view when the lifecycle starts. On a question
 * click it logs an analytics event and then routes to that question. All displayed and logged
 * values come from the fixed args passed in.
 */
package ru.quarevio.client.features.presetprices.presenter

import androidx.lifecycle.LifecycleOwner
import ru.quarevio.AnalyticsTracker
import ru.quarevio.PresetPricesArgs
import ru.quarevio.PresetOptionItem
import ru.quarevio.PresetPricesPresenterApi
import ru.quarevio.PresetPricesRouter
import ru.quarevio.PresetPricesView
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.PaywallType

internal class PresetPricesPresenter(
    private val view: PresetPricesView,
    private val state: PresetPricesArgs,
    private val router: PresetPricesRouter,
    private val analytics: AnalyticsTracker
) : PresetPricesPresenterApi {

    override fun onStart(owner: LifecycleOwner) {
        // When the view is not added, start renders nothing and there is no retry.
        view.takeIf { it.isAdded }?.let { activeView ->
            activeView.showTitle(state.title)
            activeView.showOptions(state.options.map { option ->
                PresetOptionItem(id = option.id, label = option.label)
            })
        }
    }

    override fun onQuestionClicked() {
        // isTreesity is true for every screen type except PaywallType.DEFAULT, and the preset id
        // is sent as a string.
        analytics.track(
            event = ClickhouseEvent.PresetQuestionClicked(
                screenId = state.presetId.toString(),
                fromSection = state.source,
                isTreesity = state.screen != PaywallType.DEFAULT
            )
        )
        // Navigation runs only after the event has been tracked.
        router.openQuestion(question = state.question, questionId = state.questionId)
    }
}
