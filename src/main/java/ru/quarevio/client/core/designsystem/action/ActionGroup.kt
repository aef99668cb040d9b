/*
 * Lays out action buttons built from ActionItem values and picks horizontal or vertical
 * orientation while measuring. setActions replaces the buttons and requests a layout. onMeasure
 * then compares the widest button's earlier measured width times the button count, plus the
 * dividers, against the group's earlier measured width. It sets the orientation and the button
 * layout params, then inserts a divider between each pair of buttons. Click listeners are attached
 * afterwards, either to every child or to the button that carries a given tag.
 */
package ru.quarevio.client.core.designsystem.action

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ru.quarevio.ActionButton
import ru.quarevio.ActionItem
import ru.quarevio.DimenUtils
import ru.quarevio.DividerVerticalComponent
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.buttons.MBoldActionButton
import ru.quarevio.client.core.designsystem.button.DefaultButton
import ru.quarevio.client.core.designsystem.divider.DividerHorizontalComponent

/**
 * Группа, содержащая кнопки [DefaultButton]
 *
 * Кнопки располагаются горизонтально, если помещаются в одну строку вместе с разделителями,
 * иначе вертикально. Между кнопками добавляются разделители.
 *
 */
class ActionGroup(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs, 0) {

    /**
     * Buttons and dividers are tracked apart from the child list, so each set can be removed
     * without touching the other.
     */
    private val buttons = mutableListOf<DefaultButton>()
    private val dividers = mutableListOf<View>()

    /**
     * Width of one divider; it is counted once for each gap between buttons when checking whether
     * the row fits.
     */
    private val dividerWidth = DimenUtils.getDimenR(this, R.dimen.ds_divider_width)

    /**
     * The fit check reads measuredWidth of the group and of the buttons before super.onMeasure
     * runs, so it uses values from an earlier pass. On the first pass the buttons measure 0,
     * maxWidth is 0 and the block is skipped.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val hasButtonWrapContentWidth = buttons.any { it.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT }
        val maxWidth = buttons.maxOfOrNull { it.measuredWidth } ?: 0
        val fullButtonWidth = maxWidth * buttons.size
        val fullDividerWidth = (buttons.size - 1) * dividerWidth
        val measuredWidth = measuredWidth

        // проверка на то, надо ли тогглить вертикальность для кнопок в группе
        if (maxWidth != 0 && hasButtonWrapContentWidth) {
            // Example: three buttons, the widest 100 px, dividers 1 px. Then 300 + 2 = 302 fits in
            // a 320 px group, so the row is horizontal; in a 300 px group the buttons stack
            // vertically.
            val horizontalMode = fullButtonWidth + fullDividerWidth <= measuredWidth

            // ставим кнопки горизонтально, если все они помещаются в одну строку
            if (horizontalMode) {
                orientation = HORIZONTAL

                buttons.forEach { button ->
                    (button.layoutParams as LayoutParams).apply {
                        // Width 0 with weight 1 splits the row equally among the buttons.
                        weight = 1f
                        width = 0
                    }.let(button::setLayoutParams)
                }
            } else {
                orientation = VERTICAL

                buttons.forEach { button ->
                    (button.layoutParams as LayoutParams).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }.let(button::setLayoutParams)
                }
            }

            // очистка разделителей
            for (divider in dividers) removeView(divider)
            dividers.clear()

            // добавление разделителей
            if (buttons.size > 1) {
                // Dividers go in at index 2i−1, which assumes the buttons are the only children,
                // in order from index 0. For three buttons, i = 1 puts a divider at 1 (b0 d b1 b2)
                // and i = 2 puts one at 3 (b0 d b1 d b2).
                for (i in 1 until buttons.size) {
                    val (view, layoutParams) = if (horizontalMode) {
                        // A horizontal row gets vertical dividers that fill the row height; a
                        // vertical stack gets horizontal dividers across the full width.
                        val divider = DividerVerticalComponent(context)
                        val layoutParams = LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT
                        )
                        Pair(divider, layoutParams)
                    } else {
                        val divider = DividerHorizontalComponent(context)
                        val layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        Pair(divider, layoutParams)
                    }
                    dividers.add(view)
                    addView(view, i * 2 - 1, layoutParams)
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Установка кнопок.
     *
     * @param actions действия, из которых будут созданы кнопки [DefaultButton].
     * */
    fun setActions(actions: List<ActionItem>) {
        // Buttons and dividers are removed here. The next onMeasure adds the dividers again.
        buttons.forEach { removeView(it) }
        buttons.clear()
        dividers.forEach { removeView(it) }
        dividers.clear()

        for (action in actions) {
            // M_BOLD maps to MBoldActionButton and M_REGULAR to ActionButton, and both get the
            // action button style attribute.
            val button: DefaultButton = when (action.type) {
                ActionTextStyle.M_BOLD -> MBoldActionButton(context, null, R.attr.ds_button_style_action)
                ActionTextStyle.M_REGULAR -> ActionButton(context, null, R.attr.ds_button_style_action)
            }

            when {
                // Literal text wins over textRes when both are set; with neither, the button has
                // no text.
                action.text != null -> {
                    button.setText(action.text)
                }

                action.textRes != null -> {
                    button.setText(action.textRes)
                }
            }

            action.iconRes?.let(button::setStartIcon)
            // This tag is what setOnClickListenerByTag later searches for.
            button.tag = action.tag
            // New buttons start with WRAP_CONTENT width, which is what lets the next onMeasure run
            // the fit check.
            addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            buttons.add(button)
        }
        // Triggers the measure pass that picks the orientation and adds the dividers.
        requestLayout()
    }

    fun setUniversalListener(listener: (View) -> Unit) {
        if (childCount == 0) return
        // Listeners go on every current child, which includes dividers if a measure has already
        // added them; buttons made by a later setActions get none.
        for (i in 0 until childCount) getChildAt(i).setOnClickListener { listener(it) }
    }

    fun setOnClickListenerByTag(tag: String, listener: (View) -> Unit) {
        // findViewWithTag returns the first matching view in this group; if nothing matches,
        // nothing happens.
        findViewWithTag<DefaultButton>(tag)?.setOnClickListener { listener(it) }
    }

    companion object {

        /**
         * Горизонтальная ориентаци.
         * */
        private const val ORIENTATION_HORIZONTAL = 0
    }
}
