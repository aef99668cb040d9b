/*
 * Invoked with a TooltipParams, it styles an experience tooltip: the given title above the anchor
 * on a green background, with text color and pixel paddings, margins and corner radius read from
 * the holder.
 */
package ru.quarevio.client.adapters.profile.holders

import android.util.TypedValue
import ru.quarevio.ProfileExperienceHolder
import ru.quarevio.TooltipParams
import ru.quarevio.client.R
import ru.quarevio.client.views.tooltip.params.TipPlacement

class ProfileExperienceTooltipConfigurator(
	private val holder: ProfileExperienceHolder,
	private val title: String
) : (TooltipParams) -> Unit {

	override fun invoke(tooltip: TooltipParams) {
		tooltip.apply {
			text = title
			placement = TipPlacement.ABOVE
			// SP units make the 14 scale with the user's font size setting.
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
			textColor = holder.textColor
			setBgColorRes(R.color.pr_green)
			tipVerticalPaddingPx = holder.tipVerticalPadding
			tipHorizontalPaddingPx = holder.tipHorizontalPadding
			tipXMarginPx = holder.tipXMargin
			tipYMarginPx = holder.tipYMargin
			tipCornerRadiusPx = holder.tipCornerRadius
			triangleWidthRes = R.dimen.oio_triangle_width
			triangleCornerRadiusRes = R.dimen.oio_triangle_corner_radius
		}
	}
}
