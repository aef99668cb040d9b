/*
 * Renders a review score as five tinted star icons plus an extra marker for the top "5+" grade,
 * and shows a description tooltip when that grade is tapped. setRating parses the text into the
 * rating field, recolours the stars and swaps the fifth star for the extra marker; the click
 * listener set in init reads the same field, so it reacts to whatever rating was set last.
 */
package ru.quarevio.client.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import ru.quarevio.client.R
import ru.quarevio.client.views.tooltip.Tooltip
import ru.quarevio.client.core.designsystem.tooltip.params.TipPlacement
import ru.quarevio.isVisible
import ru.quarevio.viewActions

class ReviewRatingView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {

    private val firstStar: ImageView by viewActions(R.id.review_rating_first_star)

    private val secondStar: ImageView by viewActions(R.id.review_rating_second_star)

    private val thirdStar: ImageView by viewActions(R.id.review_rating_third_star)

    private val fourthStar: ImageView by viewActions(R.id.review_rating_fourth_star)

    private val fifthStar: ImageView by viewActions(R.id.review_rating_fifth_star)

    private val extraStars: View by viewActions(R.id.review_rating_extra_rating)

    /**
     * Built on first access; the order matters because setRating treats list index 0 as star 1.
     */
    private val ratingViews: List<ImageView> by lazy {
        listOf(firstStar, secondStar, thirdStar, fourthStar, fifthStar)
    }
    /**
     * 0 means no stars, 1 to 5 is a plain score, and 6 stands for "5+".
     */
    private var rating: Int = 0

    private val ratingIconColor: Int = ContextCompat.getColor(getContext(), R.color.rating_icon_color)
    private val ratingNoneColor: Int = ContextCompat.getColor(getContext(), R.color.rating_star_none_color)

    init {
        // The layout must be inflated into this view before any star view is read.
        inflate(context, R.layout.view_review_rating, this)
        setOnClickListener {
            // only the "5+" rating has a description tooltip
            if (rating > 5) {
                // Each tap builds a new tooltip anchored to the middle star.
                Tooltip(thirdStar).apply {
                    tipView.apply {
                        placement = TipPlacement.ABOVE
                        tipCornerRadiusPx = resources.getDimensionPixelSize(R.dimen.std_padding)
                        bgColorRes = R.color.rating_icon_color
                        tipVerticalPaddingPx = resources.getDimensionPixelSize(R.dimen.rating_description_vertical_padding)
                        tipHorizontalPaddingPx = resources.getDimensionPixelSize(R.dimen.rating_description_horizontal_padding)
                        tipYMarginPx = resources.getDimensionPixelSize(R.dimen.rating_description_vertical_offset)
                        text = resources.getString(R.string.profile_reviews_max_mark_description)
                        applyParams()
                    }
                    hideDelayMs = 3000
                    show()
                }
            }
        }
    }

    /**
     * Unparsable text gives 0, so every star gets ratingNoneColor; "5+" becomes 6, so all five are
     * tinted.
     */
    fun setRating(rating: String) {
        this.rating = if (rating == "5+") 6 else rating.toIntOrNull() ?: 0

        ratingViews.forEachIndexed { idx, view ->
            val position = idx + 1
            // With rating "3", positions 1 to 3 get ratingIconColor and positions 4 and 5 get
            // ratingNoneColor.
            view.setColorFilter(if (position <= this.rating) ratingIconColor else ratingNoneColor)
        }

        // Any value above 5, such as "5+" or "7", hides the fifth star and shows the extra marker
        // instead.
        fifthStar.isVisible = this.rating < 6
        extraStars.isVisible = this.rating > 5
    }

    companion object
}
