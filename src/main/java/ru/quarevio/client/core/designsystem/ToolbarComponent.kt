/*
 * Builds a toolbar view: the constructor inflates the toolbar layout into this FrameLayout, finds
 * the back button, right button, title and custom-content container, and wraps them in a
 * ToolbarBinding that every other method works through. XML attributes set the first title, button
 * visibility and right icon, and the public setters change them later. Showing or hiding the back
 * button also moves the title's start margin. A count badge is created on first use as an extra
 * child of this FrameLayout and found again by tag.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import ru.quarevio.DimenUtils
import ru.quarevio.Styleables
import ru.quarevio.ToolbarBinding
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.XSBoldTextView

/**
 * Стандартный компонент Toolbar.
 *
 * Компонент содержит следующие ТТХ:
 * - заголовок
 * - наличие кнопки назад
 * - наличие правой кнопки
 * - кастомный контент
 * - бейдж
 * */
class ToolbarComponent(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {

    /**
     * Holds the inflated root and its four children; it is assigned once in init, so every method
     * below may rely on it.
     */
    private val binding: ToolbarBinding

    init {
        // The layout is inflated with attachToRoot false and then added explicitly, so its root
        // becomes the first child; the badge may be added after it later.
        val view: View = ViewUtils.getLayoutInflater(this).inflate(R.layout.toolbar_component, this, false)
        addView(view)

        // ошибка для обязательной view, которой нет в разметке
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each required child is checked here, so a layout missing one fails at construction with
        // its resource name instead of failing later at first use.
        val backButton = ViewBindings.findChildViewById<RoundButton>(view, R.id.toolbar_back_button)
            ?: throw missingView(R.id.toolbar_back_button)
        val customContent = ViewBindings.findChildViewById<FrameLayout>(view, R.id.toolbar_custom_content)
            ?: throw missingView(R.id.toolbar_custom_content)
        val rightButton = ViewBindings.findChildViewById<RoundButton>(view, R.id.toolbar_right_button)
            ?: throw missingView(R.id.toolbar_right_button)
        val titleView = ViewBindings.findChildViewById<LBoldTextView>(view, R.id.toolbar_title)
            ?: throw missingView(R.id.toolbar_title)
        // The cast requires the layout root to be a LinearLayout; any other root type throws a
        // ClassCastException here.
        binding = ToolbarBinding(view as LinearLayout, backButton, customContent, rightButton, titleView)

        // The TypedArray is released in the finally block even if reading an attribute throws.
        val attributes = context.theme.obtainStyledAttributes(attrs, Styleables.ToolbarComponent, 0, 0)

        // индексы атрибутов: 0 - иконка правой кнопки, 1 - кнопка назад, 2 - правая кнопка, 3 - заголовок
        try {
            val title = attributes.getString(3)

            // A missing title attribute uses INVISIBLE, which keeps the title's space in the
            // layout, whereas setTitle(null) below uses GONE.
            binding.title.setVisibility(if (title == null) View.INVISIBLE else View.VISIBLE)
            binding.title.setText(title)

            // Both buttons default to visible when their attribute is absent; this call also sets
            // the title's start margin.
            setBackButtonVisibility(attributes.getBoolean(1, true))

            val hasRightButton = attributes.getBoolean(2, true)
            val rightButtonIcon = attributes.getDrawable(0)

            // Without an icon attribute the right button keeps whatever image its layout defines.
            if (rightButtonIcon != null) {
                binding.rightButton.setImageDrawable(rightButtonIcon)
            }

            setRightButtonVisibility(hasRightButton)
            binding.rightButton.setTag(RIGHT_BUTTON_TAG)
        } finally {
            attributes.recycle()
        }
    }

    /**
     * With the back button shown the title gets a start margin of 0; when it is gone, the margin
     * comes from the ds_toolbar_title_margin_start_button_gone dimension.
     */
    private fun setToolbarTitleStartMargin(showBackButton: Boolean) {
        val marginStartRes = if (showBackButton) {
            0
        } else {
            DimenUtils.getDimenR(this, R.dimen.ds_toolbar_title_margin_start_button_gone)
        }
        ViewUtils.setMarginStart(binding.title, marginStartRes)
    }

    fun addCustomContent(
        contentView: View,
        layoutParams: FrameLayout.LayoutParams,
    ) = with(binding) {
        // Each call adds another child to the container without removing earlier ones, and it sets
        // the title GONE, so only setTitle with a non-null String shows it again.
        customContent.isVisible = true
        customContent.addView(contentView, layoutParams)
        title.isVisible = false
    }

    fun setBackButtonBadge(count: Int) {
        // findViewWithTag searches this view and its descendants, so the badge is built and added
        // only on the first call and reused afterwards.
        var badge = findViewWithTag<TextView>(BADGE_TAG)
        if (badge == null) {
            val cornerSize = DimenUtils.getDimenR(this, R.dimen.badge_corner_size)

            badge = XSBoldTextView(context).apply {
                tag = BADGE_TAG
                setTextColor(DimenUtils.getColorR(this, R.color.white))
                minWidth = cornerSize
                minHeight = cornerSize

                DimenUtils.getDimenR(this, R.dimen.badge_text_horizontal_padding).let {
                    setPadding(it, 0, it, 0)
                }
                gravity = Gravity.CENTER

                // The badge is a direct child of this FrameLayout, placed from the top-start
                // corner by the badge margins, and it is drawn over the inflated layout because it
                // is added after it.
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    topMargin = DimenUtils.getDimenR(this@ToolbarComponent, R.dimen.badge_top_margin)
                    marginStart = DimenUtils.getDimenR(this@ToolbarComponent, R.dimen.badge_start_margin)
                }

                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = DimenUtils.getDimenR(this@ToolbarComponent, R.dimen.badge_corner_radius).toFloat()
                    setColor(DimenUtils.getColorR(this@ToolbarComponent, R.color.button_red))
                }
            }
            addView(badge)
        }

        // Counts above 99 are capped: 150 shows "99+" and 7 shows "7"; a count of 0 or less still
        // sets the text but hides the badge.
        val text = if (count > 99) "99+" else count.toString()

        badge.isVisible = count > 0
        badge.text = text
    }

    fun setBackButtonVisibility(visible: Boolean) {
        binding.backButton.setVisibility(if (visible) View.VISIBLE else View.GONE)
        setToolbarTitleStartMargin(visible)
    }

    /**
     * Passing true makes the button INVISIBLE, which keeps its space; false makes it VISIBLE.
     * setRightButtonVisibility below uses GONE instead.
     */
    fun setRightButtonInvisible(visible: Boolean) {
        binding.rightButton.setVisibility(if (visible) View.INVISIBLE else View.VISIBLE)
    }

    fun setRightButtonVisibility(visible: Boolean) {
        binding.rightButton.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * A null title becomes GONE and frees its space; any non-null value, including an empty
     * string, makes it visible.
     */
    fun setTitle(title: String?) {
        binding.title.setText(title)
        binding.title.setVisibility(if (title != null) View.VISIBLE else View.GONE)
    }

    /**
     * Only the text changes and visibility is left as it is, so a title hidden by a missing
     * attribute, setTitle(null) or addCustomContent stays hidden.
     */
    fun setTitle(@StringRes titleResId: Int) {
        binding.title.setText(titleResId)
    }

    fun setBackButtonEnabled(enabled: Boolean) {
        binding.backButton.setEnabled(enabled)
    }

    /**
     * Each call replaces the previous listener on the back button; setOnRightButtonClickListener
     * below works the same way for the right button.
     */
    fun setOnBackButtonClickListener(listener: (View) -> Unit) {
        binding.backButton.setOnClickListener { listener(it) }
    }

    fun setOnRightButtonClickListener(listener: (View) -> Unit) {
        binding.rightButton.setOnClickListener { listener(it) }
    }

    fun setRightButtonIcon(drawable: Drawable?) {
        binding.rightButton.setImageDrawable(drawable)
    }

    companion object {

        /**
         * Marks the badge so that setBackButtonBadge can find and reuse it instead of adding a
         * second one.
         */
        private const val BADGE_TAG = "tag_badge"

        /**
         * Set on the right button in init, so the button can be found with findViewWithTag.
         */
        private const val RIGHT_BUTTON_TAG = "tag_right_button"
    }
}
