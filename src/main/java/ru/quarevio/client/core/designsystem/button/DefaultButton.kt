/*
 * Builds a ConstraintLayout button from styled attributes, with an optional start icon, a
 * single-line label and an optional end icon, over a rounded ripple background colored by a
 * ButtonColor. The children form a horizontal chain in the same order as they sit in the layout.
 * init reads the attributes, creates the children through addIconView and addTextView, then lays
 * them out once with updateConstraints, and any later setter that adds a child repeats that pass.
 * Subclasses choose the label and loader views through the two factory methods. setLoading and the
 * delayed updateLoader share the loading field: loading disables the button and, after a delay,
 * shows a loader in the icon's place.
 */
package ru.quarevio.client.core.designsystem.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.core.widget.ImageViewCompat
import ru.quarevio.ButtonStyleables
import ru.quarevio.ViewColors
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.loaders.DefaultLoader

abstract class DefaultButton(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    /**
     * The id is matched against the integer read from the styled attributes, and an unknown value
     * falls back to PACKED in init.
     */
    enum class ButtonStyle(val id: Int) {
        PACKED(0),
        SPLIT(1)
    }

    /**
     * Each entry pairs a background color with a text color state list. init picks one by id,
     * falling back to TRANSPARENT, and setButtonColor can switch it later.
     */
    enum class ButtonColor(val id: Int, @ColorRes val color: Int, @ColorRes val textColor: Int) {
        TRANSPARENT (
            id = 0,
            color = R.color.transparent,
            textColor = R.color.ds_selector_black_button_text
        ),

        RED (
            id = 1,
            color = R.color.button_red,
            textColor = R.color.ds_selector_red_button_text
        ),

        BLACK (
            id = 2,
            color = R.color.button_black,
            textColor = R.color.ds_selector_white_button_text
        ),

        SILVER (
            id = 3,
            color = R.color.button_silver,
            textColor = R.color.ds_selector_black_button_text
        ),

        VK (
            id = 4,
            color = R.color.button_vk,
            textColor = R.color.ds_selector_white_button_text
        ),

        FACEBOOK (
            id = 5,
            color = R.color.button_facebook,
            textColor = R.color.ds_selector_white_button_text
        )
    }

    /**
     * Read once in init. PACKED wraps the label, while SPLIT stretches it between the two icon
     * slots.
     */
    private var style = ButtonStyle.PACKED
    /**
     * Kept so setButtonColor can rebuild the background with the same corners.
     */
    private var cornerRadius = 0f
    private var startDrawable: Drawable? = null
    private var endDrawable: Drawable? = null
    /**
     * Holds only the attribute value. The setText overloads change the view but never this field,
     * and addTextView copies this value into a newly created label.
     */
    private var text: String? = null
    /**
     * Size in pixels for the icons, reused for the loader so that it takes the icon's place
     * without changing the layout.
     */
    private var iconHeight = 0
    private var iconWidth = 0
    private var iconMargin = 0
    /**
     * The label and, while tintIcons is set, the icons all use this one state list, so they follow
     * the same view states together.
     */
    private var textColorList: ColorStateList? = null
    private var tintIcons = true
    /**
     * setLoading writes this before posting updateLoader, and updateLoader checks it again when it
     * runs.
     */
    private var loading = false

    private val loaderColor by lazy {
        ContextCompat.getColor(context, R.color.text_disabled)
    }

    /**
     * Called by updateLoader only when no view tagged progress_indicator exists yet.
     */
    abstract fun createLoader(): DefaultLoader

    /**
     * Called from init through addTextView while the subclass is still being constructed, so
     * overrides should use only context.
     */
    abstract fun createTextView(): TextView

    companion object {
        // Shows the loader in place of the icon, creating it on first use
        fun DefaultButton.updateLoader(loading: Boolean) {
            // Checks the field rather than the argument. A call posted by setLoading(true)
            // therefore does nothing if setLoading(false) ran during the delay.
            if (this.loading) {
                val loader = findViewWithTag<View>("progress_indicator")
                    ?: run {
                        // Cloned before addView so that applying the set keeps the constraints the
                        // existing children already have.
                        val cSet = ConstraintSet().apply { clone(this@updateLoader) }
                        val newLoader = createLoader().apply {
                            id = View.generateViewId()
                            setIndicatorColor(loaderColor)
                            tag = "progress_indicator"
                        }
                        // Inserting at the icon's index puts the loader just before the icon. For
                        // example, [start icon, label] becomes [loader, start icon, label].
                        addView(newLoader, findIconIndex())

                        cSet.apply {
                            constrainWidth(newLoader.id, iconWidth)
                            constrainHeight(newLoader.id, iconHeight)
                            applyTo(this@updateLoader)
                        }
                        // Rebuilds the chain so that the loader gets a margin on the side facing
                        // the label.
                        updateConstraints()
                        newLoader
                    }
                loader.isVisible = loading
                // Hides the child the loader stands in for. If the child found there is not an
                // ImageView, nothing is hidden.
                getChildAt(findIconIndex()).let {
                    if (it is ImageView) {
                        it.isVisible = !loading
                    }
                }
            }
        }
    }

    init {
        // Each attribute is read by index into ButtonStyleables.DefaultButton with a default at
        // the call. The finally block recycles the array even if a read throws.
        val typedArray = context.theme
            .obtainStyledAttributes(attrs, ButtonStyleables.DefaultButton, defStyleAttr, defStyleRes)
        try {
            val buttonStyleId = typedArray.getInt(9, 0)
            // For example, an id of 1 gives SPLIT, while 7 matches nothing and gives PACKED.
            style = ButtonStyle.values().firstOrNull { it.id == buttonStyleId } ?: ButtonStyle.PACKED

            val buttonColorId = typedArray.getInt(1, 0)
            val buttonColor =
                ButtonColor.values().firstOrNull { it.id == buttonColorId } ?: ButtonColor.TRANSPARENT

            cornerRadius = typedArray.getDimension(0, 0f)

            background = createBackground(buttonColor, cornerRadius)
            // This must be set before the children are created below, because addIconView and
            // addTextView read it.
            textColorList = ViewColors.getColorStateList(this, buttonColor.textColor)

            text = typedArray.getString(10)
            iconHeight = typedArray.getDimensionPixelSize(4, 0)
            iconWidth = typedArray.getDimensionPixelSize(7, 0)
            tintIcons = typedArray.getBoolean(6, true)
            iconMargin = typedArray.getDimensionPixelSize(5, 0)
            startDrawable = typedArray.getDrawable(8)
            endDrawable = typedArray.getDrawable(2)

            // A value of -1 means the attribute is absent and the style's padding stays. Any other
            // value sets only the left and right padding.
            val skinnyPaddings = typedArray.getDimensionPixelSize(3, -1)
            if (skinnyPaddings != -1) {
                updatePadding(left = skinnyPaddings, right = skinnyPaddings)
            }
        } finally {
            typedArray.recycle()
        }

        // SPLIT with at least one drawable adds both icon slots, even one with a null drawable.
        // The empty slot, sized like the other, balances the label.
        val isSplit = style == ButtonStyle.SPLIT && (startDrawable != null || endDrawable != null)
        // The start icon goes in at index 0, the label after it and the end icon last, which fixes
        // the chain's left-to-right order.
        if (isSplit || startDrawable != null) {
            addIconView(isStartIcon = true).setImageDrawable(startDrawable)
        }
        if (!text.isNullOrEmpty()) {
            addTextView().text = text
        }
        if (isSplit || endDrawable != null) {
            addIconView(isStartIcon = false).setImageDrawable(endDrawable)
        }
        // Children are only sized as they are added, and this single pass positions them all.
        updateConstraints()
    }

    private fun createBackground(buttonColor: ButtonColor, cornerRadius: Float): Drawable {
        val outValue = TypedValue()
        // If the theme gives a literal color rather than a resource reference, resourceId is 0 and
        // the color is taken from data.
        context.theme.resolveAttribute(android.R.attr.colorControlHighlight, outValue, true)
        val highlightColor =
            if (outValue.resourceId != 0) ViewColors.getColor(this, outValue.resourceId) else outValue.data
        val rippleColor = ColorStateList.valueOf(highlightColor)
        val shape =
            PaintDrawable(ViewColors.getColor(this, buttonColor.color)).apply {
                setCornerRadius(cornerRadius)
            }
        // Without a mask, RippleDrawable clips the ripple to its content layers, and a transparent
        // shape would hide it. TRANSPARENT therefore gets an opaque mask with the same corners.
        val mask = if (buttonColor == ButtonColor.TRANSPARENT) {
            GradientDrawable().apply {
                setColor(highlightColor)
                this.cornerRadius = cornerRadius
            }
        } else {
            null
        }

        return RippleDrawable(rippleColor, shape, mask)
    }

    /**
     * Adds an icon that is sized but not yet positioned, so callers must run updateConstraints
     * afterwards.
     */
    private fun addIconView(isStartIcon: Boolean): ImageView {
        val cSet = ConstraintSet().apply { clone(this@DefaultButton) }
        val icon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            id = generateViewId()
            // The tint is decided at creation. Later changes go through tintExistingIcons.
            if (tintIcons) {
                ImageViewCompat.setImageTintList(this, textColorList)
            }

            // setStartIcon, tintExistingIcons and updateConstraints find the icons again by these
            // tags.
            tag = if (isStartIcon) "start_icon_view" else "end_icon_view"
        }
        addView(icon, if (isStartIcon) 0 else childCount)

        cSet.apply {
            constrainWidth(icon.id, iconWidth)
            constrainHeight(icon.id, iconHeight)
            applyTo(this@DefaultButton)
        }
        return icon
    }

    private fun addTextView(): TextView {
        val cSet = ConstraintSet().apply { clone(this@DefaultButton) }
        val textView = createTextView().apply {
            id = generateViewId()
            gravity = Gravity.CENTER
            text = this@DefaultButton.text
            setTextColor(textColorList)
            tag = "text_view"
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        // The label goes right after a start icon if one exists, otherwise first. For example,
        // [end icon] becomes [label, end icon].
        addView(textView, if (findViewWithTag<View>("start_icon_view") == null) 0 else 1)

        cSet.apply {
            // A width of 0 means match-constraint, so in SPLIT the label fills the space the chain
            // leaves between the icons, while PACKED wraps the text.
            constrainWidth(
                textView.id,
                if (style == ButtonStyle.PACKED) ConstraintLayout.LayoutParams.WRAP_CONTENT
                else 0
            )
            constrainHeight(textView.id, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            applyTo(this@DefaultButton)
        }
        return textView
    }

    /**
     * Returns 0 for a single child or when no ImageView exists, otherwise the index of the first
     * ImageView.
     */
    private fun findIconIndex(): Int {
        if (childCount == 1) {
            return 0
        }
        for (i in 0..childCount) {
            if (getChildAt(i) is ImageView) {
                return i
            }
        }
        return 0
    }

    /**
     * Works on a clone of the current set, so sizes set earlier are kept while old start and end
     * links are dropped and rebuilt.
     */
    private fun updateConstraints() {
        if (childCount == 0) {
            return
        }

        val cSet = ConstraintSet().apply { clone(this@DefaultButton) }

        children.forEach {
            cSet.clear(it.id, ConstraintSet.START)
            cSet.clear(it.id, ConstraintSet.END)
        }
        children.forEach {
            // Tying top and bottom to the parent centers every child vertically.
            cSet.connect(it.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            cSet.connect(it.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }

        if (childCount != 1) {
            // The chain follows child order, and CHAIN_PACKED keeps the children together in the
            // middle of the button.
            val chain = children.map { it.id }.toList().toIntArray()
            cSet.createHorizontalChain(
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                chain,
                null,
                ConstraintSet.CHAIN_PACKED
            )

            // Without a label, the icons and loader are placed with no margins between them.
            if (children.firstOrNull { it is TextView } == null) {
                cSet.applyTo(this)
                return
            }
            // Margins go on the side facing the label. For example, with iconMargin 8 and [start
            // icon, label, end icon], the start icon gets an END margin of 8 and the end icon a
            // START margin of 8.
            children.forEachIndexed { index, child ->
                when (child.tag) {
                    "start_icon_view" -> {
                        cSet.setMargin(child.id, ConstraintSet.END, iconMargin)
                    }
                    "end_icon_view" -> {
                        cSet.setMargin(child.id, ConstraintSet.START, iconMargin)
                    }
                }
                // At index 0 the loader sits left of the label and gets an END margin; anywhere
                // else it gets a START margin.
                if (child is DefaultLoader) {
                    if (index == 0) {
                        cSet.setMargin(child.id, ConstraintSet.END, iconMargin)
                    } else {
                        cSet.setMargin(child.id, ConstraintSet.START, iconMargin)
                    }
                }
            }
        } else {
            // Linking a single child to both parent edges centers it horizontally.
            val child = children.first()
            cSet.apply {
                connect(child.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(child.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
        }

        cSet.applyTo(this)
    }

    /**
     * Corner radius stays as read from attributes. Only the background, text color and icon tint
     * are replaced.
     */
    fun setButtonColor(buttonColor: ButtonColor) {
        background = createBackground(buttonColor, cornerRadius)
        textColorList = ViewColors.getColorStateList(this, buttonColor.textColor)
        findViewWithTag<TextView>("text_view")?.setTextColor(textColorList)
        if (tintIcons) tintExistingIcons()
    }

    /**
     * Children are set first so their color state lists switch along with the button, and
     * setLoading relies on this to disable them while loading.
     */
    override fun setEnabled(enabled: Boolean) {
        children.forEach {
            it.isEnabled = enabled
        }
        super.setEnabled(enabled)
    }

    /**
     * Later icons read tintIcons when they are created. Existing icons get their tint list set or
     * cleared here.
     */
    fun setNeedIconTint(tint: Boolean) {
        tintIcons = tint
        tintExistingIcons()
    }

    /** The icons already added take the text color while tintIcons is set, and lose their tint otherwise. */
    private fun tintExistingIcons() {
        val tint = if (tintIcons) textColorList else null
        findViewWithTag<ImageView>("start_icon_view")?.let { ImageViewCompat.setImageTintList(it, tint) }
        findViewWithTag<ImageView>("end_icon_view")?.let { ImageViewCompat.setImageTintList(it, tint) }
    }

    fun setStartIcon(@DrawableRes iconResId: Int) {
        val startIcon =
            findViewWithTag<ImageView>("start_icon_view") ?: run {
                // A new start icon goes in at index 0, so the chain must be rebuilt to place it.
                addIconView(true).also { updateConstraints() }
            }
        startIcon.setImageResource(iconResId)
    }

    fun setText(newText: String?) {
        val textView =
            findViewWithTag<TextView>("text_view") ?: run {
                // A new label is first filled from the text field and then replaced on the next
                // line.
                addTextView().also { updateConstraints() }
            }
        textView.text = newText
    }

    fun setText(@StringRes resid: Int) {
        val textView =
            findViewWithTag<TextView>("text_view") ?: run {
                addTextView().also { updateConstraints() }
            }
        textView.setText(resid)
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        val enabled = !loading
        setEnabled(enabled)
        if (!loading) {
            // Stopping hides the loader, if one was ever made, and shows the icon again.
            findViewWithTag<View>("progress_indicator")?.let {
                it.isVisible = false
            }
            getChildAt(findIconIndex()).let {
                if (it is ImageView) {
                    it.isVisible = enabled
                }
            }
        } else {
            // The loader appears only after 300 ms, so a shorter load shows none. Repeated calls
            // find the tagged loader instead of adding a second one.
            postDelayed({ updateLoader(loading) }, 300)
        }
    }
}
