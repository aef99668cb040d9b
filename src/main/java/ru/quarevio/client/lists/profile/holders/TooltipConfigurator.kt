/*
 * A function object that fills a TooltipParams for the profile experience tooltip: the given
 * title, placement above and 14sp text. Colour, paddings, margins and corner radius come from the
 * holder, read again on each call, so they match the holder's state at that moment. Background and
 * triangle sizes are given as resource ids, not pixels.
 */
package ru.quarevio.client.lists.profile.holders

import android.util.TypedValue
import ru.quarevio.TooltipParams
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.tooltip.params.TipPlacement

internal class TooltipConfigurator(
    private val title: String,
    private val holder: ProfileExperienceHolder
) : (TooltipParams) -> Unit {

    override fun invoke(config: TooltipParams) {
        with(config) {
            text = title
            placement = TipPlacement.ABOVE
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textColor = holder.textColor
            bgColorRes = R.color.profile_list_experience_background
            tipVerticalPaddingPx = holder.tipVerticalPaddingPx
            tipHorizontalPaddingPx = holder.tipHorizontalPaddingPx
            tipXMarginPx = holder.tipXMarginPx
            tipYMarginPx = holder.tipYMarginPx
            tipCornerRadiusPx = holder.tipCornerRadiusPx
            triangleWidthRes = R.dimen.profile_list_experience_triangle_width
            triangleCornerRadiusRes = R.dimen.profile_list_experience_triangle_corner_radius
        }
    }

}
