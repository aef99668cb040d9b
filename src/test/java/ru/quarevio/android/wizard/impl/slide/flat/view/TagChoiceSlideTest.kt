/*
 * Tests the tag choice question inside the create-order player. Two tests replace the backend's
 * wizard slides with a single tag question before opening a service. The third relies on the slide
 * the backend already serves for service 104. Tags are either tapped on the slide or picked in
 * TaggedSuggestActivity, which a double tap on the answers box starts for a result. The test
 * builds that activity from the captured intent, taps inside it and hands its result back to the
 * host with receiveResult. Assertions read the answers the backend stored in its orders or
 * sessions.
 */
package ru.quarevio.android.wizard.impl.slide.flat.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.quarevio.City
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.taggedsuggest.TaggedSuggestActivity
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

/** A tag choice question in the flat slide as the app shows it, in the create-order screen's player: its tags come through the app's wizard dependencies. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class TagChoiceSlideTest : AppBackendTest() {
    private val app = AppActivityDriver.app
    private val client = backend.state.accounts.account(phone = "79005550307", name = "Inna")

    init {
        AppActivityDriver.signInClient(backend, client.id)
        PreferencesCityStorage(app).saveCity(City("c1", "Moscow"))
    }

    private val host: AppActivity = AppActivityDriver.open()

    /** The text views the slide's rows show, laid out. */
    private fun shown(): List<TextView> {
        // Idles 100 ms first, so each poll from awaitMainUntil also advances the main looper
        // before reading rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        fun views(view: View): Sequence<TextView> = when (view) {
            is TextView -> sequenceOf(view)
            is ViewGroup -> view.children.flatMap { views(it) }
            else -> emptySequence()
        }
        // The elvis return gives an empty list while the slide's recycler is absent.
        return views(host.findViewById<RecyclerView?>(R.id.flat_slide_recycler) ?: return emptyList()).toList()
    }

    @Test
    fun slideOffersTheSourcesTagsAndTheTagTappedIsSent() {
        // Clearing and adding redefines the wizard the backend serves. The slide then holds only
        // question 50, a required multi-answer question whose tags come from "services.tags".
        backend.state.wizard.slides.apply {
            clear()
            add(WizardSlideDef(140, "Rooms", listOf(WizardQuestion(50, "Choice", "Which rooms?", required = true, arity = "Multi", tagsDataSource = "services.tags"))))
        }
        host.goToSearchCreateOrder(PServiceInfo(63, "Cleaning", projectId = "p1"))
        // Waits until the question and all three tags from the tags source are shown.
        awaitMainUntil { shown().map { it.text.toString() }.containsAll(listOf("Which rooms?", "Bathroom", "Kitchen", "Urgent")) }

        shown().first { it.text.toString() == "Kitchen" }.performClick()
        host.findViewById<View>(R.id.fragment_player_next_button).performClick()
        awaitMainUntil { backend.state.wizard.orders.isNotEmpty() }
        // With one slide, next finishes the wizard and creates an order. The tapped Kitchen tag is
        // expected under question 50 as id 12.
        assertEquals("12", backend.state.wizard.orders.single().answers.getValue(50).single()["id"].toString())
    }

    /** Taps (twice, as a finger would) the tag question's answers box beside its tags, and opens the tagged suggest screen that this starts. */
    private fun openTaggedSuggest(): Pair<Activity, Intent> {
        val box = host.findViewById<RecyclerView>(R.id.tag_choice_answers_recycler)
        // Both taps target the box's last pixel on each axis, so the box must already be laid out
        // with a non-zero size.
        val (x, y) = box.width - 1f to box.height - 1f
        val start = SystemClock.uptimeMillis()
        // Times are offsets in ms from start: down 0, up 50, down 150, up 200. That makes two
        // short taps 100 ms apart.
        listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_UP to 50, MotionEvent.ACTION_DOWN to 150, MotionEvent.ACTION_UP to 200).forEach { (action, at) ->
            box.dispatchTouchEvent(MotionEvent.obtain(start + at, start + at, action, x, y, 0))
        }
        // Reads the request these taps started, and fails unless it targets TaggedSuggestActivity.
        val request = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(TaggedSuggestActivity::class.java.name, request.component?.className)
        // The request is returned too, because receiveResult needs it to match the result to the
        // host's pending request.
        return Robolectric.buildActivity(TaggedSuggestActivity::class.java, request).setup().get() to request
    }

    /** The names in a list of the tagged suggest screen (its search field aside), laid out. */
    private fun Activity.names(id: Int): List<String> {
        val list = findViewById<RecyclerView>(id)
        // Measures and lays out the list by hand, 1080 wide and up to 1920 high, so the
        // RecyclerView creates its children before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // The search field lives in the same list, hence filterNot. Chip rows carry a tvName, and
        // plain rows are TextViews themselves.
        return list.children.filterNot { it is EditText }.mapNotNull { (it.findViewById<TextView>(R.id.tvName) ?: it as? TextView)?.text?.toString() }.toList()
    }

    /** Taps the example tags [names] and applies the choice, which goes back to the slide. */
    private fun pick(suggest: Pair<Activity, Intent>, vararg names: String) {
        val (screen, request) = suggest
        for (name in names) {
            // Waits for each name separately, since the list may change after every tap.
            awaitMainUntil { name in screen.names(R.id.tagged_suggest_tags_variant) }
            val tags = screen.findViewById<RecyclerView>(R.id.tagged_suggest_tags_variant)
            tags.children.first { (it as TextView).text.toString() == name }.performClick()
        }
        val done = screen.findViewById<TextView>(R.id.tagged_suggest_btn_done)
        awaitMainUntil { done.visibility == View.VISIBLE }
        done.performClick()
        // Hands the code and data the screen set back to the host, as the result of its request.
        shadowOf(host).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun theTagsChosenShowWhenTheQuestionOpensAgainAndApplyKeepsThemWithTheNewOne() {
        backend.state.wizard.slides.apply {
            clear()
            // Unlike question 50, this question also names a dataSource.
            add(WizardSlideDef(141, "Jobs", listOf(WizardQuestion(51, "Choice", "Which jobs?", required = true, arity = "Multi", dataSource = "services", tagsDataSource = "services.tags"))))
        }
        host.goToSearchCreateOrder(PServiceInfo(64, "Repairs", projectId = "p1"))
        awaitMainUntil { shown().any { it.text.toString() == "Which jobs?" } }
        pick(openTaggedSuggest(), "Kitchen")
        // After applying Kitchen, the answers box shows one chip.
        awaitMainUntil { host.findViewById<RecyclerView>(R.id.tag_choice_answers_recycler).childCount == 1 }

        val again = openTaggedSuggest()
        // The reopened screen already lists Kitchen among the chosen entries before anything is
        // tapped.
        awaitMainUntil { again.first.names(R.id.tagged_suggest_rv_header) == listOf("Kitchen") }
        pick(again, "Bathroom")
        host.findViewById<View>(R.id.fragment_player_next_button).performClick()
        awaitMainUntil { backend.state.wizard.orders.any { 51 in it.answers } }
        // The second apply keeps Kitchen and adds Bathroom, expected as ids 12 then 11. trim
        // strips any quotes the printed ids carry.
        assertEquals(listOf("12", "11"), backend.state.wizard.orders.single { 51 in it.answers }.answers.getValue(51).map { it["id"].toString().trim('"') })
    }

    @Test
    fun applyingTheQuestionAgainWithEveryTagRemovedShowsItIsRequiredAndATagChosenThenIsStored() {
        // No slide setup here: the backend's own slide for service 104 has a question titled Jobs,
        // stored under id 7.
        host.goToSearchCreateOrder(PServiceInfo(104, "Water meters", projectId = "p1"))
        awaitMainUntil { shown().any { it.text.toString() == "Jobs" } }
        pick(openTaggedSuggest(), "Kitchen", "Urgent")
        awaitMainUntil { host.findViewById<RecyclerView>(R.id.tag_choice_answers_recycler).childCount == 2 }

        val (screen, request) = openTaggedSuggest()
        for (name in listOf("Kitchen", "Urgent")) {
            awaitMainUntil { name in screen.names(R.id.tagged_suggest_rv_header) }
            // Removes each chosen tag through the delete button in its chip.
            screen.findViewById<RecyclerView>(R.id.tagged_suggest_rv_header).children
                .first { it.findViewById<TextView>(R.id.tvName)?.text.toString() == name }.findViewById<View>(R.id.deleteButton).performClick()
        }
        val done = screen.findViewById<TextView>(R.id.tagged_suggest_btn_done)
        awaitMainUntil { done.visibility == View.VISIBLE }
        done.performClick()
        shadowOf(host).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Applying an empty choice shows the required error under the question.
        awaitMainUntil { shown().any { it.text.toString() == "Jobs is required" } }

        pick(openTaggedSuggest(), "Kitchen")
        host.findViewById<View>(R.id.fragment_player_next_button).performClick()
        // A lambda, so each poll reads the current session.
        val session = { backend.state.wizard.sessions.values.single { it.serviceId == 104 } }
        awaitMainUntil { 7 in session().answers }
        // Only the tag chosen after the removal is stored.
        assertEquals(listOf("12"), session().answers.getValue(7).map { it["id"].toString().trim('"') })
    }
}
