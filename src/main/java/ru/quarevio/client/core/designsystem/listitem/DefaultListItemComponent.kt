/*
 * A FrameLayout list row inflates a fixed layout with a start icon, title, text and caption, and
 * an end container whose single child depends on a ListItemStyle: a tagged ImageView, a
 * SwitchCompat, an MButton, or any view passed to setEndView. Construction reads styled attributes
 * in a set order and builds the end child before the attributes that look it up by tag. Subclasses
 * choose the default style attribute and the text appearance. The public setters look up the end
 * child by tag or id on each call, and switch or button operations do nothing unless the current
 * style matches. The style field is the shared state: setItemStyle and setEndView replace the end
 * container's children, and the end spacer's width follows whether the start icon is visible.
 */
package ru.quarevio.client.core.designsystem.listitem

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.ImageViewCompat
import androidx.viewbinding.ViewBindings
import ru.quarevio.ButtonStyleables
import ru.quarevio.ListItemComponentBinding
import ru.quarevio.applyTextAppearance
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.button.DefaultButton
import ru.quarevio.client.core.designsystem.button.MButton
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.imageloading.previewLoad
import ru.quarevio.getColor
import ru.quarevio.getDimenPixelSize
import ru.quarevio.inflater
import ru.quarevio.setEnabledRecursively

/**
 * Abstract because each size variant must supply textAppearance, which init reads; an override
 * must not depend on subclass state, since that is not yet initialized while this init block runs.
 */
abstract class DefaultListItemComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ListItemComponentBinding

    /**
     * The current kind of end child. It defaults to ICON, is replaced in init by the styled
     * attribute, and is changed later by setItemStyle or setEndView. The button and switch helpers
     * check it before they touch the end container.
     */
    private var style: ListItemStyle = ListItemStyle.ICON
    /**
     * Pixel widths for the end spacer: the small one when a start icon is visible, the big one
     * otherwise (see updateEndWidth).
     */
    private val endIconSpaceSmall: Int
    private val endIconSpaceBig: Int
    /**
     * Paddings for the content layout, read once from styleable indexes in init; setIsWide chooses
     * either the wide pair or the normal pair.
     */
    private var wideTopPadding: Int = 0
    private var wideBottomPadding: Int = 0
    private var topPadding: Int = 0
    private var bottomPadding: Int = 0
    /**
     * The button label is kept so that a button rebuilt by addStyledView after a style change gets
     * the same text. It is only set in init, when the initial style is BUTTON.
     */
    private var buttonText: String? = null

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) =
        withSwitch { it.setOnCheckedChangeListener(listener) }

    /**
     * Does nothing unless the current style is BUTTON and a tagged button exists in the end
     * container.
     */
    fun setOnEndButtonClickListener(listener: OnClickListener) {
        if (style != ListItemStyle.BUTTON) return
        getButton()?.setOnClickListener(listener)
    }

    /**
     * A null id hides the start icon and returns early, leaving its spacer and the end width
     * unchanged. Otherwise the icon and spacer are shown, and the end spacer shrinks to the small
     * width.
     */
    fun setStartIcon(@DrawableRes icon: Int?) {
        binding.startIcon.also {
            it.isVisible = icon != null
            icon ?: return
            it.setImageResource(icon)
            binding.startIconSpace.isVisible = true
            updateEndWidth()
        }
    }

    /**
     * Shows the start spacer and recomputes the end width whether or not icon is null, and passes
     * the value to previewLoad as is.
     */
    fun setStartIcon(icon: String?) {
        binding.startIcon.also {
            it.isVisible = icon != null
            it.previewLoad(icon)
            binding.startIconSpace.isVisible = true
            updateEndWidth()
        }
    }

    /**
     * Example: a visible start icon gives endIconSpaceSmall and a hidden one gives
     * endIconSpaceBig, so callers must change the start icon's visibility before calling this.
     */
    private fun updateEndWidth() {
        val width = if (binding.startIcon.isVisible) endIconSpaceSmall else endIconSpaceBig
        binding.endIconSpace.updateLayoutParams { this.width = width }
    }

    fun setTitle(title: String) {
        binding.title.also {
            it.isVisible = true
            it.text = title
        }
    }

    fun setTitleVisibility(isVisible: Boolean) {
        binding.title.isVisible = isVisible
    }

    fun setCaption(caption: String) {
        binding.caption.also {
            it.isVisible = true
            it.text = caption
        }
    }

    fun setText(@StringRes text: Int) {
        binding.text.setText(text)
    }

    /**
     * In the else branch, topPadding and bottomPadding still name the fields, because the
     * destructured locals are not in scope in their own initializer. The content layout's
     * horizontal padding is set to zero in both cases.
     */
    fun setIsWide(isWide: Boolean) {
        val (topPadding, bottomPadding) = if (isWide) {
            wideTopPadding to wideBottomPadding
        } else {
            topPadding to bottomPadding
        }
        binding.contentLayout.setPadding(0, topPadding, 0, bottomPadding)
    }

    fun setTextColor(@ColorInt color: Int) {
        binding.text.setTextColor(color)
    }

    fun setTextColor(colorStateList: ColorStateList) {
        binding.text.setTextColor(colorStateList)
    }

    fun setText(string: CharSequence) {
        binding.text.text = string
    }

    fun setCaptionVisibility(isVisible: Boolean) {
        binding.caption.isVisible = isVisible
    }

    /**
     * Finds the ImageView tagged by the ICON branch of addStyledView. In TOGGLE and BUTTON styles
     * the container holds no view with this tag, so the end-icon setters change no image.
     */
    private fun getEndImageView(): ImageView? = binding.endContainer.findViewWithTag(ICON_TAG)

    /**
     * A null id hides the image, and the early return skips the width and spacer updates. When no
     * tagged image exists, the spacer is still shown and the width updated.
     */
    fun setEndIcon(@DrawableRes resourceId: Int?) {
        getEndImageView()?.also {
            it.isVisible = resourceId != null
            resourceId ?: return
            it.setImageResource(resourceId)
        }
        updateEndWidth()
        binding.endIconSpace.isVisible = true
    }

    /**
     * Takes a color resource, resolves it through getColor and tints the end image with a
     * single-state list.
     */
    fun setEndIconTint(@ColorRes tint: Int) {
        getEndImageView()?.let {
            ImageViewCompat.setImageTintList(
                it,
                ColorStateList.valueOf(getColor(tint))
            )
        }
    }

    fun setEndIconVisibility(isVisible: Boolean) {
        getEndImageView()?.run { this.isVisible = isVisible }
    }

    /**
     * Setting the same style is a no-op, so the existing end child and its listeners survive. A
     * different style drops the current end child, including a view from setEndView, and builds a
     * new one.
     */
    fun setItemStyle(type: ListItemStyle) {
        if (style == type) return

        style = type
        binding.endContainer.removeAllViews()
        addStyledView()
    }

    /**
     * Goes through withSwitch, so it is ignored outside TOGGLE style.
     */
    fun setToggleState(isChecked: Boolean, isEnabled: Boolean) {
        withSwitch { view ->
            view.isChecked = isChecked
            view.isEnabled = isEnabled
        }
    }

    fun setEndButtonVisibility(isVisible: Boolean) {
        getButton()?.isVisible = isVisible
    }

    /**
     * Marks the style as VIEW so the switch and button helpers stop acting; a later
     * setItemStyle(VIEW) leaves this view in place.
     */
    fun setEndView(view: View) {
        style = ListItemStyle.VIEW
        binding.endContainer.removeAllViews()
        binding.endContainer.addView(view, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
    }

    /**
     * Propagates the enabled state through the inflated layout rather than only through this
     * FrameLayout.
     */
    override fun setEnabled(enabled: Boolean) {
        binding.root.setEnabledRecursively(enabled)
    }

    /**
     * Each branch adds one child to the end container and shows the container. The ICON image
     * starts hidden and is marked not important for accessibility, so it appears only once an end
     * icon is set. VIEW adds nothing, leaving the container for setEndView.
     */
    private fun addStyledView() {
        when (style) {
            ListItemStyle.ICON -> {
                val imageView = ImageView(context).apply {
                    tag = ICON_TAG
                    setImageResource(R.drawable.ds_details_17_l)
                    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                    isVisible = false
                }
                binding.endContainer.addView(
                    imageView,
                    LayoutParams(
                        getDimenPixelSize(R.dimen.ds_list_item_end_icon_width),
                        getDimenPixelSize(R.dimen.ds_list_item_end_icon_height)
                    )
                )
                binding.endContainer.isVisible = true
            }
            ListItemStyle.TOGGLE -> {
                // Inflated with no parent, so layout params are supplied on addView. The tag set
                // here is not used for lookup, because getSwitchCompat finds the switch by its id
                // from the layout.
                val switchAppCompat =
                    LayoutInflater.from(context)
                        .inflate(R.layout.list_item_switch_component, null, false) as SwitchCompat
                val params = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                switchAppCompat.tag = TOGGLE_TAG
                binding.endContainer.addView(switchAppCompat, params)
                binding.endContainer.isVisible = true
            }
            ListItemStyle.BUTTON -> {
                val params = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                // Built with the medium button style attribute and the black color. buttonText is
                // null on the first build in init, and holds the label when the style is later
                // switched back to BUTTON.
                val button =
                    MButton(
                        context,
                        null,
                        R.attr.ds_button_style_m
                    ).run {
                        setButtonColor(DefaultButton.ButtonColor.BLACK)
                        tag = BUTTON_TAG
                        buttonText?.let { setText(it) }
                        this
                    }
                binding.endContainer.addView(button, params)
                binding.endContainer.isVisible = true
            }
            ListItemStyle.VIEW -> Unit
        }
    }

    private fun getButton(): MButton? = binding.endContainer.findViewWithTag(
        BUTTON_TAG
    )

    private fun getSwitchCompat(): SwitchCompat? {
        return binding.endContainer.findViewById(R.id.account_access_contacts_switcher)
    }

    /**
     * Inline, so the block runs only when the style is TOGGLE and the switch was found; otherwise
     * the call returns silently.
     */
    private inline fun withSwitch(block: (SwitchCompat) -> Unit) {
        if (style != ListItemStyle.TOGGLE) return
        getSwitchCompat()?.let(block)
    }

    /**
     * Public counterpart for the button: the block runs with the MButton as its DefaultButton
     * receiver, and only in BUTTON style.
     */
    fun withButton(block: DefaultButton.() -> Unit) {
        if (style != ListItemStyle.BUTTON) return
        getButton()?.let(block)
    }

    /**
     * The integer values match the styled attribute read in init. fromValue returns null for
     * unknown values such as 7, and init then falls back to ICON, while 2 gives BUTTON.
     */
    enum class ListItemStyle(private val value: Int) {
        ICON(0),
        TOGGLE(1),
        BUTTON(2),
        VIEW(3);

        companion object {
            fun fromValue(value: Int): ListItemStyle? = values().find { it.value == value }
        }
    }

    /**
     * The text appearance applied to the text view at the end of init.
     */
    @get:StyleRes
    abstract val textAppearance: Int

    init {
        // Inflated with this as the parent for layout params, but attached by the explicit
        // addView.
        val view = inflater.inflate(R.layout.list_item_component, this, false)
        addView(view)

        // Binds the inflated layout, failing on the first required view that is missing
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val caption = ViewBindings.findChildViewById<SRegularTextView>(view, R.id.list_item_caption)
            ?: throw missingView(R.id.list_item_caption)
        val endContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.list_item_end_container)
            ?: throw missingView(R.id.list_item_end_container)
        // The guidelines are looked up only to fail fast if they are absent; they are not kept in
        // the binding.
        ViewBindings.findChildViewById<Guideline>(view, R.id.list_item_end_guideline)
            ?: throw missingView(R.id.list_item_end_guideline)
        val endIconSpace = ViewBindings.findChildViewById<Space>(view, R.id.list_item_end_icon_space)
            ?: throw missingView(R.id.list_item_end_icon_space)
        val root = view as ConstraintLayout
        ViewBindings.findChildViewById<Guideline>(view, R.id.list_item_start_guideline)
            ?: throw missingView(R.id.list_item_start_guideline)
        val startIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.list_item_start_icon)
            ?: throw missingView(R.id.list_item_start_icon)
        val startIconSpace = ViewBindings.findChildViewById<Space>(view, R.id.list_item_start_icon_space)
            ?: throw missingView(R.id.list_item_start_icon_space)
        val text = ViewBindings.findChildViewById<TextView>(view, R.id.list_item_text)
            ?: throw missingView(R.id.list_item_text)
        val title = ViewBindings.findChildViewById<SRegularTextView>(view, R.id.list_item_title)
            ?: throw missingView(R.id.list_item_title)

        binding = ListItemComponentBinding(
            root,
            caption,
            endContainer,
            endIconSpace,
            root,
            startIcon,
            startIconSpace,
            text,
            title
        )

        endIconSpaceSmall = getDimenPixelSize(R.dimen.ds_list_item_end_icon_space_small)
        endIconSpaceBig = getDimenPixelSize(R.dimen.ds_list_item_end_icon_space_big)

        // defStyleAttr comes from the subclass, so theme values for the L or M list item style
        // fill in attributes that the XML leaves out.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            ButtonStyleables.ListItemComponent,
            defStyleAttr,
            0
        )

        typedArray.apply {
            try {
                wideTopPadding = getDimensionPixelSize(13, 0)

                wideBottomPadding = getDimensionPixelSize(12, 0)

                topPadding = getDimensionPixelSize(11, 0)

                bottomPadding = getDimensionPixelSize(0, 0)

                style = ListItemStyle.fromValue(getInt(6, 0)) ?: ListItemStyle.ICON

                // The end child must exist before the end icon, tint and button text below, since
                // those steps look it up by tag.
                addStyledView()

                getDrawable(7)?.let { drawable ->

                    binding.startIcon.isVisible = true

                    binding.startIconSpace.isVisible = true

                    // The tint is applied only when the attribute is given.
                    getColor(8, -1)
                        .takeIf { hasValue(8) }
                        ?.also { drawable.setTint(it) }

                    binding.startIcon.setImageDrawable(drawable)
                }

                getString(10)?.let {
                    binding.title.isVisible = true
                    binding.title.text = it
                }

                getString(9)?.let {
                    binding.text.isVisible = true
                    binding.text.text = it
                }

                getString(1)?.let {
                    binding.caption.isVisible = true
                    binding.caption.text = it
                }

                // The end drawable and its tint apply only in ICON style; in other styles they are
                // read and ignored.
                getDrawable(2)
                    ?.takeIf { style == ListItemStyle.ICON }
                    ?.let { drawable ->
                        getEndImageView()?.isVisible = true
                        binding.endIconSpace.isVisible = true
                        getEndImageView()?.setImageDrawable(drawable)
                    }

                getColor(3, -1)
                    .takeIf { hasValue(3) && style == ListItemStyle.ICON }
                    ?.let { color ->
                        getEndImageView()
                            ?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(color)) }
                    }

                // Must follow the padding reads above, since setIsWide uses those fields.
                setIsWide(getBoolean(4, false))

                // The label is applied only when the initial style is BUTTON. It is stored so that
                // a later rebuild of the button reuses it.
                getString(5)
                    ?.takeIf { style == ListItemStyle.BUTTON }
                    ?.also {
                        buttonText = it
                        getButton()?.setText(it)
                    }

                // Runs after the start icon attribute so that the end spacer's width reflects the
                // icon's visibility.
                updateEndWidth()

                binding.text.applyTextAppearance(textAppearance)

            } finally {
                // Recycled in finally so that the TypedArray is released even if a step above
                // throws.
                recycle()
            }
        }
    }

    companion object {
        private const val ICON_TAG = "list_component_end_image_tag"
        private const val TOGGLE_TAG = "list_component_toggle_tag"
        private const val BUTTON_TAG = "list_component_button_tag"
    }
}
