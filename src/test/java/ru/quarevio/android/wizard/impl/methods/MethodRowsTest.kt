/*
 * Uses WizardRows as a harness that owns a parent view, a flat list view, a navigator, a screen, a
 * player and a backend. Each test starts slides on it, inflates a row layout under parent into a
 * view holder, and binds an item from flatView.items through the harness. It then drives the
 * player or the row's views and waits on the main looper. The resend and custom tests first enter
 * a phone number and move to the code slide, then wait for the backend's SMS list to reach two.
 * stop() after each test shuts the harness down.
 */
package ru.quarevio.android.wizard.impl.methods

import android.os.Looper
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.CustomMethodPayload
import ru.quarevio.FlatSlidePresenter
import ru.quarevio.InfoBinding
import ru.quarevio.InfoItem
import ru.quarevio.InputControllerEvent
import ru.quarevio.ItemModel
import ru.quarevio.ListItem
import ru.quarevio.QuestionInfoViewHolder
import ru.quarevio.ResendItem
import ru.quarevio.android.wizard.impl.methods.custom.holders.MethodCustomViewHolder
import ru.quarevio.android.wizard.impl.methods.resend.holders.MethodResendViewHolder
import ru.quarevio.android.wizard.impl.objects.SlideMethod
import ru.quarevio.android.wizard.impl.questions.WizardRows
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import server.WizardQuestion
import server.WizardSlideDef

/** The rows of a slide that are no answer field (info block, resend countdown, custom method), bound as the flat adapter binds them. */
@RunWith(RobolectricTestRunner::class)
class MethodRowsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh harness; the fields
     * below are shortcuts into it.
     */
    private val rows = WizardRows()
    private val parent = rows.parent
    private val flatView = rows.flatView
    private val navigator = rows.navigator
    private val screen = rows.screen
    private val player = rows.player
    private val backend = rows.backend

    @After
    fun stop() = rows.stop()

    private fun start(vararg slides: WizardSlideDef) = rows.start(*slides)

    private fun showSlide() = rows.showSlide()

    /**
     * Calls the harness's own bound extension with this holder as receiver, and returns the holder
     * so calls can be chained.
     */
    private fun <H : BaseQuestionViewHolder> H.bound(item: ListItem, slide: FlatSlidePresenter): H = with(rows) { bound(item, slide) }

    /**
     * Moves the main looper clock by whole seconds and runs what falls due; 0 runs only what is
     * due now.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun infoBlockShowsItsTextAndTakesNoAnswer() {
        // An Info question that is not required, whose single variant is the text it shows.
        val slide = start(WizardSlideDef(901, "Note", listOf(WizardQuestion(20, "Info", "Good to know", required = false, variants = listOf("Prices are final")))))
        val item = flatView.items.filterIsInstance<InfoItem>().single()
        val view = parent.layoutInflater().inflate(R.layout.item_question_info, parent, false)
        // The binding is built from the inflated views, looked up by id.
        val holder = QuestionInfoViewHolder(
            InfoBinding(
                view as LinearLayout, view.findViewById<ViewStub>(R.id.item_question_info_additional_space),
                view.findViewById<ImageView>(R.id.item_question_info_icon_start), view.findViewById<SRegularTextView>(R.id.item_question_info_text_tv)
            )
        ).also { it.setupViews() }.bound(item, slide)
        assertEquals("Prices are final", view.findViewById<TextView>(R.id.item_question_info_text_tv).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.item_question_info_icon_start).visibility)

        // Next finishes the wizard even though nothing was answered, and the holder still holds
        // its InfoItem.
        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        assertTrue(holder.currentItem is InfoItem)
    }

    @Test
    fun codeRowCountsDownThenSendsTheCodeAgain() {
        start(
            WizardSlideDef(200, "Phone", listOf(WizardQuestion(3, "Phone", "Phone", required = true))),
            WizardSlideDef(201, "Confirm", listOf(WizardQuestion(7, "Code", "Code from SMS", required = true)))
        ).also { it.onEvent(3, InputControllerEvent.TextChanged("+7 900 555-44-33", true)) }
        // Moves the main looper 400 ms so work posted after the text change runs before Next is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        player.onNextButtonClicked()
        // Waits until the code slide, 201, is the latest slide shown.
        awaitMainUntil { screen.slides.last().id == 201 }
        val codeSlide = showSlide()
        idleFor(0)
        val holder = MethodResendViewHolder(parent.layoutInflater().inflate(R.layout.item_method_resend_hint, parent, false))
            .also { it.setupViews() }.bound(flatView.items.filterIsInstance<ResendItem>().single(), codeSlide)
        val hint = holder.itemView.findViewById<TextView>(R.id.item_method_resend_hint_tv)
        // The countdown starts at one minute, with the hint disabled.
        assertEquals("Send the code again 01:00", hint.text.toString())
        assertFalse(hint.isEnabled)

        // After 60 seconds the holder is bound again with the current ResendItem before the hint
        // is checked.
        idleFor(60)
        holder.bound(flatView.items.filterIsInstance<ResendItem>().single(), codeSlide)
        assertTrue(hint.isEnabled)
        hint.performClick()
        // The click sends the code again, which shows as a second SMS at the backend.
        awaitMainUntil { backend.state.accounts.sms.size == 2 }
        idleFor(0)
        // The countdown starts anew.
        assertEquals(true to "01:00", flatView.items.filterIsInstance<ResendItem>().single().let { it.timerActive to it.text })
    }

    @Test
    fun customMethodRowRunsItsMethod() {
        start(
            WizardSlideDef(200, "Phone", listOf(WizardQuestion(3, "Phone", "Phone", required = true))),
            WizardSlideDef(201, "Confirm", listOf(WizardQuestion(7, "Code", "Code from SMS", required = true)))
        ).onEvent(3, InputControllerEvent.TextChanged("+7 900 555-44-33", true))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        player.onNextButtonClicked()
        awaitMainUntil { screen.slides.last().id == 201 }
        val holder = MethodCustomViewHolder(parent.layoutInflater().inflate(R.layout.item_method_custom, parent, false)).also { it.setupViews() }
        // A custom method whose title is the button text.
        val method = SlideMethod(SlideMethod.SlideMethodType.CUSTOM, "Send the code again", SlideMethod.MethodPlace.CUSTOM)
        // Bound to the presenter of the code slide just shown.
        holder.bound(ItemModel(CustomMethodPayload("Resend", method)), showSlide())
        val button = holder.itemView.findViewById<TextView>(R.id.item_method_custom_button)
        assertEquals("Send the code again", button.text.toString())

        button.performClick()
        // Clicking runs the method, which sends the code again and leaves a second SMS at the
        // backend.
        awaitMainUntil { backend.state.accounts.sms.size == 2 }
    }

    /**
     * A LayoutInflater from this view's context, used to inflate row layouts under parent.
     */
    private fun View.layoutInflater() = android.view.LayoutInflater.from(context)
}
