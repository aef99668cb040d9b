/*
 * A RecyclerView decoration that sets offsets for certain row types, given in pixels through the
 * constructor. Rows of any other type get no offsets. The type of each row and of its neighbours
 * comes from the adapter's view type, mapped through ItemType.findByViewType.
 */
package ru.quarevio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.android.wizard.impl.questions.ItemType

/** The space around the flat slide's rows, by each row's type and the row before it. */
class SpacingDecoration(
    private val slideTitleTopMargin: Int,
    private val timeBottomMargin: Int,
    private val customMethodButtonTopMargin: Int,
    private val dateTimeBottomMargin: Int,
    private val errorHintTopMargin: Int,
    private val errorHintSwitchMargin: Int,
    private val infoDefaultBottomPadding: Int,
    private val infoPhotoBottomPadding: Int,
    private val sideMargin: Int,
    private val questionTitleTopPadding: Int,
    private val tagChoiceVerticalPadding: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        // Rows that are being removed or are not yet bound report NO_POSITION and get no offsets.
        val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return
        // The first row has no previous type and the last row has no next one; these stay null and
        // match none of the checks below.
        val previous = if (position > 0) typeAt(adapter, position - 1) else null
        val next = if (position + 1 < adapter.itemCount) typeAt(adapter, position + 1) else null
        when (typeAt(adapter, position)) {
            ItemType.SLIDE_TITLE -> outRect.top = slideTitleTopMargin
            // A service title at position 0 gets slideTitleTopMargin, while one further down, say
            // at position 3, gets questionTitleTopPadding.
            ItemType.SERVICE_TITLE -> outRect.top = if (position == 0) slideTitleTopMargin else questionTitleTopPadding
            ItemType.QUESTION_TIME -> outRect.bottom = timeBottomMargin
            ItemType.QUESTION_DATE_TIME -> outRect.bottom = dateTimeBottomMargin
            ItemType.CUSTOM_METHOD -> outRect.top = customMethodButtonTopMargin
            // The prefix check on the enum name covers every item type whose name starts with
            // QUESTION_STATIC_CHOICE, so new choice types of that kind are included without a
            // change here.
            ItemType.ERROR_HINT -> {
                // Under a choice's rows the hint keeps clear of their checkboxes.
                outRect.top = if (previous?.name?.startsWith("QUESTION_STATIC_CHOICE") == true) errorHintSwitchMargin else errorHintTopMargin
                outRect.left = sideMargin
                outRect.right = sideMargin
            }
            ItemType.QUESTION_INFO -> {
                // An info row followed by an empty or picked photo gets infoPhotoBottomPadding;
                // any other next row, or no next row, gets infoDefaultBottomPadding.
                outRect.bottom = if (next == ItemType.QUESTION_PHOTO_EMPTY || next == ItemType.QUESTION_PHOTO_PICKED) infoPhotoBottomPadding else infoDefaultBottomPadding
            }
            // Both tag-choice rows get equal top and bottom space, so two of them in a row are
            // separated by twice tagChoiceVerticalPadding.
            ItemType.QUESTION_TAG_CHOICE_ANSWERS, ItemType.QUESTION_TAG_CHOICE_VARIANTS -> {
                outRect.top = tagChoiceVerticalPadding
                outRect.bottom = tagChoiceVerticalPadding
            }
            else -> Unit
        }
    }

    /**
     * Maps the adapter's integer view type back to an ItemType. It is called only with positions
     * inside the adapter's range.
     */
    private fun typeAt(adapter: RecyclerView.Adapter<*>, position: Int) = ItemType.findByViewType(adapter.getItemViewType(position))
}
