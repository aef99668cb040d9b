/*
 * Shows a review rating as five star icons tinted active or inactive, plus an extra indicator for
 * the top mark, and shows a tooltip about that mark when the view is tapped. setRating stores the
 * parsed value, and the click handler later reads it to decide whether the tooltip appears. The
 * colours are resolved while the view is constructed, but the star views are looked up lazily, so
 * they resolve only after init has inflated the layout.
 */
package ru.quarevio.client.lists.profile.views.rating

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.tooltip.Tooltip
import ru.quarevio.client.core.designsystem.tooltip.params.TipPlacement
import ru.quarevio.client.core.view.util.findViewLazy
import ru.quarevio.getColorCompat
import ru.quarevio.getDimenPx

class ReviewRatingView : FrameLayout {

    /**
     * Holds 0 for unparseable input and 6 for the "5+" mark; only values above 5 enable the
     * tooltip.
     */
    private var rating: Int = 0

    private val firstStar: ImageView by findViewLazy(R.id.review_rating_first_star)
    private val secondStar: ImageView by findViewLazy(R.id.review_rating_second_star)
    private val thirdStar: ImageView by findViewLazy(R.id.review_rating_third_star)
    private val fourthStar: ImageView by findViewLazy(R.id.review_rating_fourth_star)
    private val fifthStar: ImageView by findViewLazy(R.id.review_rating_fifth_star)
    private val extraStars: View by findViewLazy(R.id.review_rating_extra_rating)

    /**
     * The order matters: the star at index i is active when i < rating, so a rating of 3 tints the
     * first three stars.
     */
    private val ratingViews by lazy {
        listOf(
            firstStar,
            secondStar,
            thirdStar,
            fourthStar,
            fifthStar
        )
    }

    private val activeColor = getColorCompat(R.color.profile_list_rating_icon_color)
    private val inactiveColor = getColorCompat(R.color.profile_list_rating_star_none_color)

    /**
     * The only constructor is the two-argument one used for inflation from XML, with the default
     * style attribute set to 0.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    init {
        inflate(context, R.layout.profile_list_review_rating_view, this)
        setOnClickListener {
            showMaxRatingTooltip()
        }
    }

    /**
     * Example: "5+" becomes 6, so all five stars are tinted, the fifth is hidden and the extra
     * indicator is shown. "4" tints four stars and keeps the fifth visible. "abc" gives 0, which
     * leaves every star inactive.
     */
    fun setRating(ratingString: String) {
        val maxRatingString = if (ratingString == "5+") "6" else ratingString
        rating = maxRatingString.toIntOrNull() ?: 0

        ratingViews.forEachIndexed { index, view ->
            val active = index < rating
            view.setColorFilter(if (active) activeColor else inactiveColor)
        }

        // For integers, rating < 6 and rating <= 5 are the same test, so exactly one of the fifth
        // star and the extra indicator is visible.
        fifthStar.visibility = if (rating < 6) View.VISIBLE else View.GONE
        extraStars.visibility = if (rating <= 5) View.GONE else View.VISIBLE
    }

    /**
     * Runs on every click but returns at once unless the last setRating gave more than 5. The
     * tooltip is anchored above the middle star and hides itself after three seconds.
     */
    private fun showMaxRatingTooltip() {
        if (rating <= 5) {
            return
        }

        Tooltip(thirdStar).apply {
            tipView.apply {
                placement = TipPlacement.ABOVE
                tipCornerRadiusPx = getDimenPx(R.dimen.profile_list_review_rating_tip_corner_radius)
                bgColorRes = R.color.profile_list_rating_icon_color
                tipVerticalPaddingPx = getDimenPx(R.dimen.profile_list_rating_description_vertical_padding)
                tipHorizontalPaddingPx = getDimenPx(R.dimen.profile_list_rating_description_horizontal_padding)
                tipYMarginPx = getDimenPx(R.dimen.profile_list_rating_description_vertical_offset)
                text = resources.getString(R.string.profile_list_reviews_max_mark_description)
            }
            autoHideDelayMs = 3000L
        }.show()
    }

    companion object
}
