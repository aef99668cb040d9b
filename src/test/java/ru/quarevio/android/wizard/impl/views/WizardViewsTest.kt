/*
 * Builds three wizard widgets on their own, under the app theme and with an empty attribute set.
 * Each test checks what a widget shows and what it reports when tapped. The load button swaps its
 * title for a progress bar, the gallery tile shows a photo and reports its delete button, and the
 * tags view turns items into chips and reports the tapped one.
 */
package ru.quarevio.android.wizard.impl.views

import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.SuggestItem
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class WizardViewsTest {
    /**
     * The widgets are inflated under AppTheme so that attributes their layouts take from the theme
     * resolve; the material chips in the tags view need a material theme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    /**
     * An empty attribute set, so each widget runs with its default attributes.
     */
    private val attrs = Robolectric.buildAttributeSet().build()

    @Test
    fun loadButtonShowsItsProgressInPlaceOfItsTitleWhileLoading() {
        val button = WizardLoadButtonView(context, attrs)
        button.setText("Create order")
        val title = button.findViewById<TextView>(R.id.tv_title)
        val progress = button.findViewById<View>(R.id.pb_loading)
        assertEquals("Create order", title.text.toString())

        // While loading, the title is INVISIBLE rather than GONE, so it keeps its layout space
        // while the progress bar shows.
        button.setLoading(true)
        assertEquals(View.INVISIBLE to View.VISIBLE, title.visibility to progress.visibility)
        // After loading, the progress bar is GONE and the title VISIBLE again.
        button.setLoading(false)
        assertEquals(View.VISIBLE to View.GONE, title.visibility to progress.visibility)
    }

    @Test
    fun galleryTileShowsItsPhotoAndReportsItsDelete() {
        val tile = GalleryElementView(context, attrs)
        var deleted = 0
        tile.setOnDeleteClickListener { deleted++ }
        // The file URI need not exist; the test checks only that the photo and delete views become
        // visible.
        tile.loadImage(Uri.parse("file:///fence.jpg"))
        assertEquals(View.VISIBLE, tile.binding.galleryElementIvPhoto.visibility)
        assertEquals(View.VISIBLE, tile.binding.galleryElementBtnDelete.visibility)

        // One click must reach the listener exactly once, so the counter reads 1.
        tile.binding.galleryElementBtnDelete.performClick()
        assertEquals(1, deleted)
    }

    @Test
    fun tagsViewShowsAChipATagAndHandsTheTappedTagToItsListener() {
        val view = WizardTagsView(context, attrs)
        var tapped: SuggestItem? = null
        view.tagItemClickListener = { tapped = it }
        // Two items give two chips in list order; the chips show the labels, while the listener
        // gets the whole item, so the second chip yields id "12".
        view.setTags(listOf(SuggestItem("11", "Bathroom"), SuggestItem("12", "Kitchen")))
        val chips = view.findViewById<ChipGroup>(R.id.wizard_tags_cg_chips)
        assertEquals(listOf("Bathroom", "Kitchen"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })

        chips.getChildAt(1).performClick()
        assertEquals("12", tapped?.id)
    }
}
