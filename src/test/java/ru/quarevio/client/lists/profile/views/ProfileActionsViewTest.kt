/*
 * Puts ProfileActionsView in a Robolectric activity and checks, through bind, which texts and
 * buttons it shows and what its click listener receives.
 */
package ru.quarevio.client.lists.profile.views

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.quarevio.ProfileActionItem
import ru.quarevio.client.R
import ru.quarevio.client.lists.profile.views.actions.ButtonType
import ru.quarevio.client.lists.profile.views.actions.ProfileActionsView

@RunWith(RobolectricTestRunner::class)
class ProfileActionsViewTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Set as the content view so it is attached like a screen's view.
     */
    private val view = ProfileActionsView(activity, null).also { activity.setContentView(it) }

    private fun text(id: Int) = view.findViewById<TextView>(id)

    @Test
    fun aLoneActionStandsAloneGreenWinsOverTheColourAndATapNamesTheButton() {
        val clicks = mutableListOf<ButtonType>()
        view.onActionsClickListener = { clicks += it }

        // With a single action, that action goes on the primary button and the secondary button is
        // hidden.
        view.bind("Offer sent", "Wait for an answer", "#FF0000", true, listOf(ProfileActionItem("Write", "chat", false)), false, false)

        // The title takes the fixed colour parsed here, not the #FF0000 that was passed in.
        assertEquals(Color.parseColor("#00BF46"), text(R.id.profile_actions_title).currentTextColor)
        assertEquals("Write", text(R.id.profile_actions_btn_primary).text.toString())
        assertEquals(View.GONE, text(R.id.profile_actions_btn_secondary).visibility)
        text(R.id.profile_actions_btn_primary).performClick()
        // A tap on the primary button reports ButtonType.FIRST.
        assertEquals(listOf(ButtonType.FIRST), clicks)
    }

    @Test
    fun hiddenTextsAndButtonsNeedNoActions() {
        // With the last two flags true, every text and button is gone, including the title, whose
        // text was given.
        view.bind("Title", null, null, false, emptyList(), true, true)

        listOf(R.id.profile_actions_title, R.id.profile_actions_description, R.id.profile_actions_btn_primary, R.id.profile_actions_btn_secondary)
            .forEach { assertEquals(View.GONE, text(it).visibility) }
    }
}
