/*
 * A FrameLayout that inflates the profile actions layout, checks that its required children exist
 * and keeps them in a binding. Taps on the two buttons reach onActionsClickListener as FIRST or
 * SECOND. bind then fills the title and description, colours the title, and shows one or two
 * buttons from the action list. The hide flags override the text and button parts.
 */
package ru.quarevio.client.lists.profile.views.actions

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import ru.quarevio.ButtonUtils
import ru.quarevio.ProfileActionItem
import ru.quarevio.ProfileActionsBinding
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.view.CustomTextView

internal class ProfileActionsView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    private val binding: ProfileActionsBinding

    var onActionsClickListener: ((ButtonType) -> Unit)? = null

    init {
        // The view is inflated without attaching and then added, so the layout root becomes this
        // frame's only child.
        val view = ViewUtils.getLayoutInflater(this).inflate(R.layout.profile_list_actions_view, this, false)
        addView(view)

        // Fails the same way a generated view binding does when a required child is absent
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnPrimary = ViewBindings.findChildViewById<CustomTextView>(view, R.id.profile_actions_btn_primary)
            ?: missingView(R.id.profile_actions_btn_primary)
        val btnSecondary = ViewBindings.findChildViewById<CustomTextView>(view, R.id.profile_actions_btn_secondary)
            ?: missingView(R.id.profile_actions_btn_secondary)
        val description = ViewBindings.findChildViewById<CustomTextView>(view, R.id.profile_actions_description)
            ?: missingView(R.id.profile_actions_description)
        // The space is looked up only so a missing view fails at once. It is not kept in the
        // binding.
        ViewBindings.findChildViewById<Space>(view, R.id.profile_actions_space)
            ?: missingView(R.id.profile_actions_space)
        val title = ViewBindings.findChildViewById<CustomTextView>(view, R.id.profile_actions_title)
            ?: missingView(R.id.profile_actions_title)

        // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
        binding = ProfileActionsBinding(view as ConstraintLayout, btnPrimary, btnSecondary, description, title)
        // The listener is read at click time, so it can be set after construction. While it is
        // null, taps do nothing.
        btnPrimary.setOnClickListener { onActionsClickListener?.invoke(ButtonType.FIRST) }
        btnSecondary.setOnClickListener { onActionsClickListener?.invoke(ButtonType.SECOND) }
    }

    /**
     * With both buttons shown, the primary button gets the small right margin; alone, it gets the
     * big one. Reassigning layoutParams makes the new margin take effect.
     */
    private fun setSecondActionButtonVisibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        val paddingRes = if (visible) R.dimen.profile_actions_view_small_padding else R.dimen.profile_actions_view_big_padding
        binding.btnSecondary.visibility = visibility
        (binding.btnPrimary.layoutParams as ConstraintLayout.LayoutParams).apply {
            rightMargin = resources.getDimensionPixelSize(paddingRes)
            binding.btnPrimary.layoutParams = this
        }
    }

    fun bind(
        titleText: String?,
        descriptionText: String?,
        colorHex: String?,
        isGreenColor: Boolean,
        actions: List<ProfileActionItem>,
        hideTexts: Boolean,
        hideButtons: Boolean
    ) {
        // Each text view shows only when its text is non-null. A hidden view keeps whatever text
        // it had before.
        if (!hideTexts) {
            binding.title.run {
                isVisible = titleText != null
                if (titleText != null) text = titleText
            }
            binding.description.run {
                isVisible = descriptionText != null
                if (descriptionText != null) text = descriptionText
            }

            // The green flag wins over colorHex, and colorHex wins over black. A malformed
            // colorHex makes parseColor throw IllegalArgumentException.
            val color = when {
                isGreenColor -> Color.parseColor("#00BF46")
                colorHex != null -> Color.parseColor(colorHex)
                else -> ContextCompat.getColor(context, R.color.black)
            }

            // Only the title is recoloured; the description keeps its own colour.
            binding.title.setTextColor(color)
        } else {
            binding.title.isVisible = false
            binding.description.isVisible = false
        }

        // Returning here skips the action list, so an empty list is accepted when buttons are
        // hidden.
        if (hideButtons) {
            binding.btnPrimary.isVisible = false
            binding.btnSecondary.isVisible = false

            return
        }

        // An empty list throws NoSuchElementException here. Actions after the second are ignored.
        val firstAction = actions.first()
        val secondAction = actions.getOrNull(1)
        val hasSecondAction = secondAction != null

        binding.btnPrimary.isVisible = true
        // The first style argument is true only when this is the only button. With one action the
        // call is getButtonStyle(true, false); with two it is getButtonStyle(false, false).
        ButtonUtils.setup(binding.btnPrimary, firstAction.title, firstAction.getButtonStyle(!hasSecondAction, false))
        setSecondActionButtonVisibility(hasSecondAction)

        // When hidden, the secondary button keeps its previous title and style.
        if (secondAction != null) {
            ButtonUtils.setup(binding.btnSecondary, secondAction.title, secondAction.getButtonStyle(false, false))
        }
    }

}
