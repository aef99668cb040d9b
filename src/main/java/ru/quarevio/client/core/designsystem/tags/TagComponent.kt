/*
 * Builds a horizontal chip whose children are found by view tags: a text view created in init, an
 * optional start icon kept at index 0, and an optional delete button placed after the text. The
 * XML style and text attributes are read once in init, and the style sets the background color of
 * both the chip and the delete button. The component listens to its own hierarchy, so every child
 * add or remove reruns updatePadding, while visibility toggles call it directly.
 */
package ru.quarevio.client.core.designsystem.tags

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.quarevio.ButtonStyleables
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.imageloading.loadImage
import ru.quarevio.getColorCompat
import ru.quarevio.getDimenPx

class TagComponent(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs, 0), ViewGroup.OnHierarchyChangeListener {

    /**
     * Set once in init from the style attribute, and read through getTagStyle whenever a ripple
     * background is built.
     */
    private lateinit var tagStyle: TagStyle
    private var text: String? = null
    /**
     * Padding dimensions are resolved on first use through the private getters below.
     */
    private val textBorderPaddingLazy = lazy { getDimenPx(R.dimen.ds_tag_text_borders_padding) }
    private val textNotBorderStartPaddingLazy = lazy { getDimenPx(R.dimen.ds_tag_text_start_padding) }
    private val textNotBorderEndPaddingLazy = lazy { getDimenPx(R.dimen.ds_tag_text_end_padding) }
    // отступы, если существует view
    private val iconStartMarginLazy = lazy { getDimenPx(R.dimen.ds_tag_icon_start_margin) }
    private val deleteButtonEndMarginLazy = lazy { getDimenPx(R.dimen.ds_tag_delete_button_end_margin) }
    /**
     * Read eagerly and declared before init, so it already holds its value when adding the text
     * view in init fires updatePadding through the hierarchy listener.
     */
    val textVerticalPadding = getDimenPx(R.dimen.ds_tag_text_vertical_padding)


    init {
        setOnHierarchyChangeListener(this)
        context.theme.obtainStyledAttributes(
            attrs,
            ButtonStyleables.TAG_COMPONENT,
            0, 0
        ).apply {
            try {
                val styleInt = getInt(0, 0)
                // Maps the integer attribute to a style by id. For example, 1 gives WHITE, while a
                // missing attribute (default 0) or an unknown value such as 5 ends up as GREY.
                val styleNullable = TagStyle.values().find { TagStyle.getStyleId(it) == styleInt }
                tagStyle = styleNullable ?: TagStyle.GREY

                background = createRippleBackground(
                    cornerRadiusRes = R.dimen.ds_tag_corner_radius,
                    backgroundColor = getTagStyle().getBackgroundRes()
                )
                // May be null when the attribute is absent, in which case the text view created
                // below starts empty.
                text = getString(1)
            } finally {
                recycle()
            }
        }

        orientation = HORIZONTAL
        SRegularTextView(context).apply {
            this.text = this@TagComponent.text
            tag = TEXT_VIEW_TAG
            addView(this)
        }
    }

    fun createRippleBackground(
        @DimenRes cornerRadiusRes: Int,
        @ColorRes backgroundColor: Int
    ): Drawable {
        val rippleColorAttr = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorControlHighlight, rippleColorAttr, true)
        val rippleColor = ColorStateList.valueOf(
            if (rippleColorAttr.resourceId != 0) getColorCompat(rippleColorAttr.resourceId) else rippleColorAttr.data
        )

        val contentDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.getDimension(cornerRadiusRes)
            setColor(getColorCompat(backgroundColor))
        }

        // With no mask layer, the ripple is masked against the rounded content layer, so it keeps
        // the same corners.
        return RippleDrawable(rippleColor, contentDrawable, null)
    }

    fun createIconView(): ImageView {
        val iconView = ImageView(context)
        iconView.tag = ICON_VIEW_TAG
        val iconSize = iconView.getDimenPx(R.dimen.ds_tag_icon_size)
        iconView.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        return iconView
    }

    fun getOrCreateIconView(): ImageView {
        // After setStartView, the view holding the icon tag may be of any type. If it is not an
        // ImageView, it is removed and a fresh one is inserted at index 0, and the return inside
        // let exits the whole method with that new view.
        val newIconView = findViewWithTag<View>(ICON_VIEW_TAG)?.let {
            if (it !is ImageView) {
                removeView(it)
                return createIconView().also { iV -> addView(iV, 0) }
            }
            it
        } ?: createIconView().also { addView(it, 0) }

        return newIconView
    }

    /**
     * Text padding only separates the text from a visible icon or delete button, and the container
     * edge switches from border padding to the icon or button margin. For example, a visible icon
     * with no delete button gives the text start padding and end 0, and gives the container the
     * icon start margin and border end padding.
     */
    fun updatePadding() {
        val iconView = findViewWithTag<View>(ICON_VIEW_TAG)
        val textView = findViewWithTag<TextView>(TEXT_VIEW_TAG)
        val deleteButton = findViewWithTag<ImageView>(DELETE_BUTTON_TAG)

        val textStartPadding = if (isViewVisible(iconView)) getTextNotBorderStartPadding() else 0
        val textEndPadding = if (isViewVisible(deleteButton)) getTextNotBorderEndPadding() else 0

        textView?.setPadding(textStartPadding, textVerticalPadding, textEndPadding, textVerticalPadding)

        val startPadding = if (isViewVisible(iconView)) getIconStartMargin() else getTextBorderPadding()
        val endPadding = if (isViewVisible(deleteButton)) getDeleteButtonEndMargin() else getTextBorderPadding()

        setPadding(startPadding, 0, endPadding, 0)
    }

    /**
     * A null, INVISIBLE or GONE view all count as not visible.
     */
    fun isViewVisible(view: View?) = view != null && view.visibility == VISIBLE

    /**
     * Changes only the shown text view, not the text field, and does nothing if no view carries
     * the text tag.
     */
    fun setText(text: String?) {
        val textView = findViewWithTag<TextView>(TEXT_VIEW_TAG)
        textView?.text = text
    }

    fun setText(@StringRes stringId: Int) {
        val textView = findViewWithTag<TextView>(TEXT_VIEW_TAG)
        textView?.setText(stringId)
    }

    fun setImageResource(@DrawableRes drawableId: Int) {
        val iconView = getOrCreateIconView()
        iconView.setImageResource(drawableId)
    }

    /**
     * Hands the url to loadImage on the icon view, which is created first if needed.
     */
    fun setImageResource(url: String) {
        val iconView = getOrCreateIconView()
        iconView.loadImage(url)
    }

    /**
     * Replaces whatever holds the icon tag with the given view at index 0. The new view takes over
     * the icon tag, so later setImageResource calls swap it out again unless it is an ImageView.
     */
    fun setStartView(view: View) {
        val iconView = findViewWithTag<View>(ICON_VIEW_TAG)
        removeView(iconView)
        view.tag = ICON_VIEW_TAG
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER_VERTICAL }
        addView(view, 0)
    }

    fun setStartViewVisibility(isVisible: Boolean) {
        val iconView = findViewWithTag<View>(ICON_VIEW_TAG) ?: return
        // Acts only when the state changes. Padding is recomputed here because a visibility change
        // does not fire the hierarchy listener.
        if ((iconView.visibility == VISIBLE) != isVisible) {
            iconView.visibility = if (isVisible) VISIBLE else GONE
            updatePadding()
        }
    }

    fun setOnDeleteButtonListener(onDeleteButtonClick: () -> Unit) {
        val deleteButton = findViewWithTag<ImageView>(DELETE_BUTTON_TAG)

        // The button is created only on the first call and inserted right after the text view; for
        // example, with children icon and text it goes to index 2. Later calls just replace the
        // click listener.
        val resultButton = deleteButton ?: run {
            val newButton = ImageView(context)
            newButton.tag = DELETE_BUTTON_TAG
            newButton.scaleType = ImageView.ScaleType.CENTER
            val buttonSize = newButton.getDimenPx(R.dimen.ds_tag_delete_button_size)
            newButton.layoutParams = LinearLayout.LayoutParams(buttonSize, buttonSize).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            newButton.background = createRippleBackground(
                cornerRadiusRes = R.dimen.ds_tag_delete_button_corner_radius,
                backgroundColor = getTagStyle().getBackgroundRes()
            )
            newButton.setImageResource(R.drawable.ds_close_13_s)
            val textViewIndex = indexOfChild(findViewWithTag<TextView>(TEXT_VIEW_TAG))
            addView(newButton, textViewIndex + 1)
            return@run newButton
        }

        resultButton.setOnClickListener { onDeleteButtonClick.invoke() }
    }

    private fun getIconStartMargin(): Int = iconStartMarginLazy.value
    private fun getDeleteButtonEndMargin(): Int = deleteButtonEndMarginLazy.value
    private fun getTextBorderPadding(): Int = textBorderPaddingLazy.value
    private fun getTextNotBorderStartPadding(): Int = textNotBorderStartPaddingLazy.value
    private fun getTextNotBorderEndPadding(): Int = textNotBorderEndPaddingLazy.value

    fun getTagStyle(): TagStyle = tagStyle

    override fun onChildViewAdded(parent: View?, child: View?) = updatePadding()
    override fun onChildViewRemoved(parent: View?, child: View?) = updatePadding()

    companion object {
        private const val ICON_VIEW_TAG = "tag_icon_view"
        private const val TEXT_VIEW_TAG = "tag_text_view"
        private const val DELETE_BUTTON_TAG = "tag_delete_button"
    }

    /**
     * Each id is the integer value the style attribute is matched against in init.
     */
    enum class TagStyle(private val id: Int, @ColorRes private val background: Int) {

        GREY(0, R.color.button_silver),
        WHITE(1, R.color.white);

        fun getBackgroundRes() = background

        companion object {
            fun getStyleId(style: TagStyle) = style.id
        }
    }
}
