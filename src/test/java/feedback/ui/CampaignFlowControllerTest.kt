/*
 * Checks how CampaignFlowController handles the next button. A visible required field left empty
 * blocks the page and gets marked, a filled one lets the page load with its answer, and a
 * transform whose conditions hold sends the flow to another page. Each controller works over a
 * fixed page-1 and a listener that records every loaded page id and result.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.Button
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.Page
import feedback.shared.sdk.api.network.entities.PageResult
import feedback.shared.sdk.api.network.entities.PageType
import feedback.shared.sdk.api.network.entities.Targeting
import feedback.shared.sdk.api.network.entities.Transform
import feedback.shared.sdk.api.network.entities.TransformAction
import feedback.shared.sdk.api.network.entities.TransformCondition
import feedback.shared.sdk.api.network.entities.TransformData
import feedback.shared.sdk.api.network.entities.TransformFrom
import feedback.shared.sdk.api.network.entities.TransformRule
import feedback.shared.sdk.api.network.entities.TransformScenario
import feedback.shared.sdk.api.network.entities.TransformTo
import feedback.shared.sdk.api.network.entities.TransformType
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CampaignFlowControllerTest {
    /**
     * A comment item that always has the id "comment"; the only thing that changes is whether
     * FieldValidation marks it required.
     */
    private class Comment(private val required: Boolean) : FeedbackItem {
        override fun getHeaderStyle(): HeaderStyle? = null
        override fun getId() = "comment"
        override fun getExtras(): ItemExtras? = null
        override fun getLabels(): ItemLabels? = null
        override fun getLayout(): ItemLayout? = null
        override fun getOptions(): List<Any> = emptyList()
        override fun getScale(): IndexedItem? = null
        override fun getTextStyle() = FieldValidation(required)
        override fun getType() = ItemType.Comment
        override fun getValue() = ""
    }

    private val loaded = mutableListOf<PageResult>()
    private val pageIds = mutableListOf<String>()
    /**
     * Each call builds a fresh controller over campaign 7 with the given transforms; all of them
     * write into the same loaded and pageIds lists.
     */
    private fun controller(vararg transforms: Transform) = CampaignFlowController(
        Campaign(7, Targeting(null), arrayOf(), arrayOf(*transforms), null),
        object : CampaignPages {
            // Always reports page-1, which the transform conditions below name.
            override fun currentPage() = Page("page-1", PageType.REGULAR)
        },
        object : PagesListener {
            override fun onPageLoaded(pageId: String, pageResult: PageResult) {
                pageIds.add(pageId)
                loaded.add(pageResult)
            }

            override fun onSelect(baseFieldComponent: BaseFieldComponent) {}

            override fun onStart() {}
        },
        CompositeDisposable(), CurrentActivityHolder(), ResultCache(), CoroutineScope(Dispatchers.Unconfined)
    )
    private val controller = controller()
    private val comment = object : BaseFieldComponent(Comment(required = true)) {}
    /**
     * A button item with the id next that the tests press.
     */
    private val button = object : BaseFieldComponent(ButtonItem(Button("next", "Next"))) {}

    @Test
    fun nextIsBlockedWhileARequiredFieldIsEmpty() {
        controller.setItems(listOf(comment, button))

        // Calling setListener with the button is how these tests press next; the required comment
        // is empty, so no page loads and the field is marked.
        controller.setListener(button)

        assertTrue(loaded.isEmpty())
        assertTrue(comment.requiredMarked)

        // Adding one value to the answer is enough for the second press to load one result that
        // carries it.
        comment.answer.values.add("Fine")
        controller.setListener(button)

        assertEquals("comment", loaded.single().fields.single().fieldId)
        assertEquals(listOf("Fine"), loaded.single().fields.single().values)
    }

    @Test
    fun aHiddenRequiredFieldDoesNotBlock() {
        controller.setItems(listOf(comment, button))
        // A hidden required field neither blocks nor gets marked, even though it is empty.
        comment.visible = false

        controller.setListener(button)

        assertEquals(1, loaded.size)
        assertFalse(comment.requiredMarked)
    }

    @Test
    fun aConditionOnAnUnansweredFieldCountsAsUnfilled() {
        // Two conditions: one on page-1 itself, and one that its rating field is UNFILLED; page-1
        // has no rating field, so that condition holds and the transition to page-3 applies.
        val skip = Transform(
            arrayOf(TransformScenario("skip", arrayOf(
                TransformCondition(TransformFrom("page-1", null), null),
                TransformCondition(TransformFrom("page-1", "rating"), TransformData(TransformRule.UNFILLED, arrayOf()))
            ))),
            TransformTo(TransformAction.TRANSITION, TransformType.PAGE, "page-3", null)
        )
        val flow = controller(skip)
        flow.setItems(listOf(button))

        flow.setListener(button)

        // The listener hears the target page-3 and not page-1.
        assertEquals(listOf("page-3"), pageIds)
    }
}
