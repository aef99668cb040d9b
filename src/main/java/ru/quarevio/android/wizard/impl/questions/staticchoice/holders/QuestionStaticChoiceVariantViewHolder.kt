/*
 * Shows one variant of a static-choice question as a check box or radio button row, and picks the
 * layout and view ids by visualType. The switcher and row-click listeners are registered once.
 * updateItem swaps the checkedListener closure that both listeners call, and that closure sends
 * StaticChoiceEvent.CheckedChanged only when the reported state differs from the item's isChecked.
 * bindItem compares the new item with currentItem and changes only the parts that differ, and a
 * null currentItem counts as a first bind. The comment views and the extra space sit in ViewStubs,
 * which are inflated only on first use.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.CommentViewBinder
import ru.quarevio.ListItem
import ru.quarevio.StaticChoiceEvent
import ru.quarevio.StaticChoiceVariantItem
import ru.quarevio.SwitchComponentBase
import ru.quarevio.client.R
import ru.quarevio.dimen
import ru.quarevio.inflateView

internal class QuestionStaticChoiceVariantViewHolder(view: View, val visualType: StaticChoiceVisualType) :
    BaseQuestionViewHolder(view) {

    /**
     * Both listeners set up in init call this. It stays null until updateItem runs, so a toggle
     * before then reports nothing.
     */
    private var checkedListener: ((isChecked: Boolean) -> Unit)? = null

    private val switcherView: SwitchComponentBase by lazy {
        view.findViewById(
            if (visualType == StaticChoiceVisualType.CHECK_BOX) R.id.item_question_checkbox_variant_checkbox_cb
            else R.id.item_question_radio_button_variant_rb
        )
    }

    val containerView: ViewGroup by lazy {
        view.findViewById(
            if (visualType == StaticChoiceVisualType.CHECK_BOX) R.id.item_question_checkbox_variant_container_ll
            else R.id.item_question_radio_button_variant_container_ll
        )
    }

    /**
     * Reading this property inflates the stub. ViewStub.inflate works only once, and lazy keeps it
     * to a single call.
     */
    val rightCommentView: TextView by lazy {
        view.findViewById<ViewStub>(
            if (visualType == StaticChoiceVisualType.CHECK_BOX) R.id.item_question_checkbox_right_comment_stub
            else R.id.item_question_radio_button_right_comment_stub
        )
            .inflate() as TextView
    }

    private val leftCommentView: TextView by lazy {
        view.findViewById<ViewStub>(
            if (visualType == StaticChoiceVisualType.CHECK_BOX) R.id.item_question_checkbox_left_comment_stub
            else R.id.item_question_radio_button_left_comment_stub
        )
            .inflate() as TextView
    }

    /**
     * These flags turn true once a comment has been bound. Later hides check them so they can skip
     * an uninflated stub instead of inflating it just to hide it.
     */
    private var leftCommentBound: Boolean = false
    private var rightCommentBound: Boolean = false

    private val additionalSpaceView: ViewStub by lazy {
        view.findViewById(
            if (visualType == StaticChoiceVisualType.CHECK_BOX) R.id.item_question_checkbox_additional_space
            else R.id.item_question_radio_button_additional_space
        )
    }

    /**
     * These are read once per holder and passed to every CommentViewBinder.bind call for both
     * comment views.
     */
    private val horizontalPadding = dimen(R.dimen.wizard_comment_start_end_padding)
    private val topPadding = dimen(R.dimen.wizard_comment_top_padding)
    private val bottomPadding = dimen(R.dimen.wizard_comment_bottom_padding)

    init {
        // The listener is registered once. updateItem swaps checkedListener so the closure
        // sees the current item.
        switcherView.setOnCheckedChangeListener { _, isChecked -> checkedListener?.invoke(isChecked) }

        containerView.setOnClickListener { toggleChecked(this) }
    }

    override fun updateItem(oldItem: ListItem?, newItem: ListItem) {
        val oldItem = (oldItem as StaticChoiceVariantItem?)
        val newItem = newItem as StaticChoiceVariantItem

        // The closure is rebuilt on first bind or when the variant, question or checked state
        // changes. For example, if the item is unchecked and the row is tapped, the listener gets
        // true, which differs from newItem.isChecked false, so CheckedChanged(variantId, true,
        // null) is sent. When bindItem sets the switcher to the same item's isChecked, the values
        // match and nothing is sent.
        if (oldItem == null || oldItem.variantId != newItem.variantId || oldItem.questionId != newItem.questionId || oldItem.isChecked != newItem.isChecked) {
            checkedListener = { isChecked ->
                if (newItem.isChecked != isChecked) callback()?.onEvent(newItem.questionId, StaticChoiceEvent.CheckedChanged(newItem.variantId, isChecked, null))
            }
        }
    }

    override fun bindItem(item: ListItem) {
        val newItem = item as StaticChoiceVariantItem
        val oldItem = currentItem as StaticChoiceVariantItem?

        if (oldItem == null || oldItem.text != newItem.text) switcherView.setText(newItem.text)

        // With no old item the left side is null, which never equals a Boolean, so the first bind
        // always sets the state. The isEnabled and hasAdditionalSpace checks below work the same
        // way.
        if (oldItem?.isChecked != newItem.isChecked) switcherView.isChecked = newItem.isChecked

        val newRightComment = newItem.rightComment
        // On a first bind without a comment, the view is hidden only if its stub was inflated
        // earlier; otherwise the stub stays uninflated.
        if (oldItem == null && newRightComment == null) {
            if (rightCommentBound) rightCommentView.visibility = View.GONE
        } else if (oldItem?.rightComment != newRightComment) {
            if (newRightComment != null) {
                CommentViewBinder.bind(rightCommentView, newRightComment, horizontalPadding, topPadding, bottomPadding)
                rightCommentBound = true
            } else if (rightCommentBound) {
                rightCommentView.visibility = View.GONE
            }
        }

        val newLeftComment = newItem.leftComment
        if (oldItem == null && newLeftComment == null) {
            if (leftCommentBound) leftCommentView.visibility = View.GONE
        } else if (oldItem?.leftComment != newLeftComment) {
            if (newLeftComment != null) {
                CommentViewBinder.bind(leftCommentView, newLeftComment, horizontalPadding, topPadding, bottomPadding)
                leftCommentBound = true
            } else if (leftCommentBound) {
                leftCommentView.visibility = View.GONE
            }
        }

        // The comment views are updated only if they were already inflated, so this block never
        // inflates a stub.
        if (oldItem?.isEnabled != newItem.isEnabled) {
            switcherView.isEnabled = newItem.isEnabled
            containerView.isEnabled = newItem.isEnabled
            if (rightCommentBound) rightCommentView.isEnabled = newItem.isEnabled
            if (leftCommentBound) leftCommentView.isEnabled = newItem.isEnabled
        }

        if (oldItem?.hasAdditionalSpace != newItem.hasAdditionalSpace) {
            // Making a ViewStub visible inflates it, while setting GONE on a stub that was never
            // inflated leaves it uninflated.
            additionalSpaceView.visibility = if (newItem.hasAdditionalSpace) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            type: StaticChoiceVisualType
        ): QuestionStaticChoiceVariantViewHolder =
            QuestionStaticChoiceVariantViewHolder(
                view = inflateView(
                    parent,
                    if (type == StaticChoiceVisualType.CHECK_BOX) R.layout.item_question_static_choice_checkbox_variant
                    else R.layout.item_question_static_choice_radio_button_variant
                ),
                visualType = type
            )

        // Called when the whole view is clicked: reports the opposite of the current checked state.
        @JvmStatic
        fun toggleChecked(holder: QuestionStaticChoiceVariantViewHolder) {
            // This only invokes the listener and leaves the switcher unchanged, so the shown state
            // changes only when bindItem sets isChecked.
            holder.checkedListener?.invoke(!holder.switcherView.isChecked)
        }
    }
}
