/*
 * Tests PresetPricesPresenter with a fake view whose isAdded flag the test switches, plus a
 * recording router and tracker. onStart shows the title and options only while the view is added.
 * A question click routes the question and its id from the args and tracks one
 * PresetQuestionClicked.
 */
package ru.quarevio.client.features.presetprices

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.quarevio.AnalyticsTracker
import ru.quarevio.PresetOptionItem
import ru.quarevio.PresetPricesArgs
import ru.quarevio.PresetPricesRouter
import ru.quarevio.PresetPricesView
import ru.quarevio.client.features.presetprices.presenter.PresetPricesPresenter
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType

class PresetPricesPresenterTest {
    private val shown = mutableListOf<Any?>()
    private val routes = mutableListOf<String>()
    private val tracked = mutableListOf<ClickhouseEvent>()
    /**
     * Read by the view's isAdded on every call, so the test can detach and reattach the view
     * between onStart calls.
     */
    private var added = true
    private val view = object : PresetPricesView {
        override val isAdded: Boolean get() = added
        override fun showTitle(title: String?) { shown += title }
        // add() keeps the options list as one element, so shown reads as [title, options] at the
        // check.
        override fun showOptions(options: List<PresetOptionItem>) { shown.add(options) }
    }
    private val presenter = PresetPricesPresenter(
        view,
        PresetPricesArgs("Prices", listOf(PresetPricesArgs.Option("1", "Windows")), 8, FromSection.PRESET_PAYWALL, PaywallType.V2, "Why?", "q1"),
        object : PresetPricesRouter {
            override fun openQuestion(question: String?, questionId: String?) { routes += "$question $questionId" }
        },
        object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) { tracked += event }
        },
    )
    /**
     * Its lifecycle throws if read, so onStart must not touch the owner's lifecycle for this test
     * to pass.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
    }

    @Test
    fun sheetShowsThePricesOnlyWhileAttachedAndOpensTheQuestion() {
        // Detached, onStart shows nothing; attached, it shows the title and then the options.
        added = false
        presenter.onStart(owner)
        assertEquals(emptyList<Any?>(), shown)

        added = true
        presenter.onStart(owner)
        assertEquals(listOf("Prices", listOf(PresetOptionItem("1", "Windows"))), shown)

        presenter.onQuestionClicked()
        assertEquals(listOf("Why? q1"), routes)
        assertEquals(1, tracked.filterIsInstance<ClickhouseEvent.PresetQuestionClicked>().size)
    }
}
