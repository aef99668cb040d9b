/*
 * Chat header strip showing a rating, a review count and a trust badge, with a thin divider along
 * its bottom edge. Colors, the no-feedback text and the divider height are resolved first, then
 * init inflates the layout, adds the divider and applies the default typeface to all four text
 * views. The child views are looked up lazily, so they must not be touched before inflation, and
 * init does the inflation first. Callers then push data through bind, which can be called again
 * and overwrites every shown value.
 */
package ru.quarevio.client.modules.chat.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R
import ru.quarevio.client.objects.ProfileTrustBadge
import ru.quarevio.setVisible

class ChatRatingView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val ratingIconView: ImageView by lazy { findViewById(R.id.view_chat_rating_rating_icon) }
    private val ratingValueView: CustomTextView by lazy { findViewById(R.id.view_chat_rating_rating_value) }

    private val reviewsIconView: ImageView by lazy { findViewById(R.id.view_chat_rating_reviews_icon) }
    private val reviewsValueView: CustomTextView by lazy { findViewById(R.id.view_chat_rating_reviews_value) }
    private val reviewsHintView: CustomTextView by lazy { findViewById(R.id.view_chat_rating_reviews_hint) }

    private val badgeIconView: ImageView by lazy { findViewById(R.id.view_chat_rating_rating_badge_icon) }
    private val badgeValueView: CustomTextView by lazy { findViewById(R.id.view_chat_rating_rating_badge_value) }

    private val ratingIconColor = ContextCompat.getColor(context, R.color.rating_icon_color)
    private val ratingDisabledColor = ContextCompat.getColor(context, R.color.rating_disabled_color)
    private val dividerColor = ContextCompat.getColor(context, R.color.watched_profile_divider)

    private val noFeedbackText: String = resources.getString(R.string.chat_has_no_feedback)
    private val dividerHeight = resources.getDimensionPixelSize(R.dimen.divider_height)

    init {
        inflate(context, R.layout.view_chat_rating, this)

        // The divider is added after the inflated content, so it is drawn over it, spanning the
        // full width at the bottom, divider_height pixels tall.
        val divider = View(context)
        divider.setBackgroundColor(dividerColor)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight)
        params.gravity = Gravity.BOTTOM
        addView(divider, params)

        ratingValueView.applyDefaultTypeface()
        reviewsValueView.applyDefaultTypeface()
        reviewsHintView.applyDefaultTypeface()
        badgeValueView.applyDefaultTypeface()
    }

    fun bind(
        rating: String?,
        reviewsCount: Int,
        profileTrustBadge: ProfileTrustBadge?,
        profileTrustBadgeName: String?,
    ) {
        // A null or empty rating shows the no-feedback text with the disabled tint on the rating
        // icon; otherwise the raw string, for example "4.8", is shown with the normal tint.
        ratingValueView.text = if (rating.isNullOrEmpty()) noFeedbackText else rating
        ratingIconView.setColorFilter(if (rating.isNullOrEmpty()) ratingDisabledColor else ratingIconColor)

        // A zero or negative count hides the icon, the number and the hint together.
        val hasReviews = reviewsCount > 0
        reviewsIconView.setVisible(hasReviews)
        reviewsValueView.setVisible(hasReviews)
        reviewsHintView.setVisible(hasReviews)

        // Texts are set even while hidden; for 3 reviews this gives "3" followed by the plural
        // hint, whose leading space separates it from the number.
        reviewsValueView.text = "$reviewsCount"
        reviewsHintView.text = " ${resources.getQuantityString(R.plurals.reviews_count, reviewsCount)}"

        // Without a badge the icon is hidden and keeps whatever image it had before.
        badgeIconView.setVisible(profileTrustBadge != null)
        profileTrustBadge?.let { badgeIconView.setImageResource(it.badgeRes) }

        // Only null hides the badge name; an empty string leaves the view visible.
        badgeValueView.setVisible(profileTrustBadgeName != null)
        badgeValueView.text = profileTrustBadgeName
    }
}
