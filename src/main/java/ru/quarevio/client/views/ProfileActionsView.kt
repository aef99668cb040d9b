package ru.quarevio.client.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import ru.quarevio.client.R
import ru.quarevio.client.objects.profileactions.ActionsType
import ru.quarevio.client.views.viper.profile.actions.ButtonType
import ru.quarevio.ProfileActionsModel
import ru.quarevio.ViewProfileActionsBinding
import ru.quarevio.applyColors
import ru.quarevio.setData
import ru.quarevio.visible

class ProfileActionsView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    private val binding = ViewProfileActionsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * While this is null, taps on either button do nothing.
     */
    var onActionsClickListener: ((ButtonType) -> Unit)? = null

    init {
        binding.profileActionsBtnPrimary.setOnClickListener {
            onActionsClickListener?.invoke(ButtonType.FIRST)
        }

        binding.profileActionsBtnSecondary.setOnClickListener {
            onActionsClickListener?.invoke(ButtonType.SECOND)
        }
    }

    fun bindActions(actions: ProfileActionsModel, needHideTitle: Boolean, needHideAction: Boolean) {
        // Hiding the title also hides the description and skips the colour logic.
        if (needHideTitle) {
            binding.profileActionsTitle.visible(false)
            binding.profileActionsDescription.visible(false)
        } else with(actions) {
            // A missing title falls back to the warning's title.
            binding.profileActionsTitle.setData(this.title ?: this.warning?.title)
            binding.profileActionsDescription.setData(this.description)
            // При успехе заголовок зелёный, иначе красим его в цвет предупреждения, если он задан
            val titleColor = if (status == ActionsType.SUCCESS) {
                ContextCompat.getColor(context, R.color.pr_green)
            } else this.warning?.color?.let {
                // parseColor throws IllegalArgumentException for strings it cannot parse, such as
                // "red1".
                Color.parseColor(it)
            } ?: ContextCompat.getColor(context, R.color.text_dark)

            binding.profileActionsTitle.setTextColor(titleColor)
        }

        if (needHideAction) {
            binding.profileActionsBtnPrimary.visible(false)
            binding.profileActionsBtnSecondary.visible(false)
        } else {
            // first() throws NoSuchElementException on an empty list unless actions are hidden.
            // Buttons after the second are ignored.
            val primaryButton = actions.buttons.first()
            val secondaryButton = actions.buttons.getOrNull(1)
            // With a single button, the primary is drawn centred and the secondary is hidden.
            val needCenterPrimary = secondaryButton == null

            binding.profileActionsBtnPrimary.visible(true)
            binding.profileActionsBtnPrimary.applyColors(primaryButton.title, primaryButton.getButtonColors(needCenterPrimary, false))

            setSecondActionButtonVisibility(!needCenterPrimary)

            secondaryButton?.let { nonNullSecondaryButton ->
                binding.profileActionsBtnSecondary.applyColors(nonNullSecondaryButton.title, nonNullSecondaryButton.getButtonColors(false, false))
            }
        }
    }

    private fun setSecondActionButtonVisibility(isVisible: Boolean) {
        val visible = if (isVisible) VISIBLE else GONE
        // The primary's right margin is small beside the secondary and big when it stands alone.
        val closeBtnMargin = if (isVisible) R.dimen.small_padding else R.dimen.big_padding

        binding.profileActionsBtnSecondary.visibility = visible

        (binding.profileActionsBtnPrimary.layoutParams as ConstraintLayout.LayoutParams).apply {
            rightMargin = resources.getDimensionPixelSize(closeBtnMargin)
            // Assigning the params back requests a new layout, so the margin change takes effect.
            binding.profileActionsBtnPrimary.layoutParams = this
        }
    }
}
