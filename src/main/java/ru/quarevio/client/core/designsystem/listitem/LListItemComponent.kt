/*
 * The large list row variant takes its defaults from the ds_list_item_style_l theme attribute and
 * styles its text with LRegularTextStyle.
 */
package ru.quarevio.client.core.designsystem.listitem

import android.content.Context
import android.util.AttributeSet
import ru.quarevio.client.R

class LListItemComponent(
    context: Context,
    attributeSet: AttributeSet?,
) : DefaultListItemComponent(context, attributeSet, R.attr.ds_list_item_style_l) {
    override val textAppearance: Int
        get() = R.style.LRegularTextStyle
}
