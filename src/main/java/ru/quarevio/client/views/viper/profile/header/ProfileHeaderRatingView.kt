/*
 * Displays a profile's rating, review count with a hint, and the first trust badge, in a normal or
 * compact style. The constructor reads dimensions and colors once, reads the compact flag from
 * styled attributes, inflates the layout and chooses icon sizes, text sizes and spacing from that
 * flag. bindRating then fills the views for one profile and, when there are reviews, registers a
 * global-layout listener on the hint. That stored listener is removed on each rebind and on
 * detach, so a new binding never leaves the previous one attached.
 */
package ru.quarevio.client.views.viper.profile.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import ru.quarevio.HintLayoutListener
import ru.quarevio.RatingClickHandler
import ru.quarevio.RatingClickListener
import ru.quarevio.StringUtils
import ru.quarevio.Styleable
import ru.quarevio.ViewActions
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R
import ru.quarevio.client.objects.Profile

class ProfileHeaderRatingView
    (
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs, 0) {

    // Holds the hint listener registered by bindRating so removeHintLayoutListener can detach it
    // later, and is null when none is stored.
    var layoutListener: OnGlobalLayoutListener? = null

    // Read once in init, where every size, text size and spacing choice branches on it; later
    // changes are not applied again.
    private var compact = false

    val noFeedbackText: String

    @get:ColorInt val ratingIconColor: Int

    @get:ColorInt val ratingDisabledColor: Int

    val morePadding: Int

    val ratingSmallSpace: Int

    val smallPadding: Int

    val tinyPadding: Int

    val mediumPadding: Int

    val tinyPaddingAlt: Int

    val smallPaddingAlt: Int

    // Only a weak reference is kept, so this view does not keep the listener alive, and the field
    // stays null until setRatingViewClickListener is called.
    private var ratingClickListener: WeakReference<RatingClickListener?>? = null

    fun setRatingViewClickListener(clickListener: RatingClickListener?) {
        ratingClickListener = WeakReference(clickListener)
    }

    private val ratingLabel by ViewActions.bindView<CustomTextView>(this, R.id.view_profile_header_rating_label)
    private val ratingImage by ViewActions.bindView<ImageView>(this, R.id.view_profile_header_rating_image)

    private val reviewsLabel by ViewActions.bindView<CustomTextView>(this, R.id.view_profile_header_rating_reviews_label)
    private val reviewsImage by ViewActions.bindView<ImageView>(this, R.id.view_profile_header_rating_reviews_image)
    private val reviewsHint by ViewActions.bindView<CustomTextView>(this, R.id.view_profile_header_rating_reviews_hint)

    private val badgeLabel by ViewActions.bindView<CustomTextView>(this, R.id.view_profile_header_rating_badge_label)
    private val badgeImage by ViewActions.bindView<ImageView>(this, R.id.view_profile_header_rating_badge_image)

    // Dimension and color fields are filled before the layout code below reads them, and the
    // styled attributes are recycled in finally so they are released even if reading fails.
    init {
        noFeedbackText = getResources().getString(R.string.profile_has_no_feedback)
        morePadding = getResources().getDimensionPixelSize(R.dimen.more_std_padding)
        ratingSmallSpace = getResources().getDimensionPixelSize(R.dimen.rating_small_space)
        smallPadding = getResources().getDimensionPixelSize(R.dimen.small_padding)
        tinyPadding = getResources().getDimensionPixelSize(R.dimen.tiny_padding)
        mediumPadding = getResources().getDimensionPixelSize(R.dimen.medium_padding)
        tinyPaddingAlt = getResources().getDimensionPixelSize(R.dimen.tiny_padding)
        smallPaddingAlt = getResources().getDimensionPixelSize(R.dimen.small_padding)
        ratingIconColor = ContextCompat.getColor(getContext(), R.color.rating_icon_color)
        ratingDisabledColor = ContextCompat.getColor(getContext(), R.color.rating_disabled_color)
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, Styleable.ProfileHeaderRatingView, 0, 0)
        try {
            // Index 0 of the styleable array is read as the compact flag, defaulting to false when
            // the attribute is not set.
            compact = styledAttributes.getBoolean(0, false)
        } finally {
            styledAttributes.recycle()
        }
        // Inflates the layout into this view before any child view is read below.
        inflate(context, R.layout.view_profile_header_rating, this)
        ratingLabel.applyDefaultTypeface()
        reviewsLabel.applyDefaultTypeface()
        reviewsHint.applyDefaultTypeface()
        badgeLabel.applyDefaultTypeface()
        // Compact mode uses fixed icon sizes, otherwise icons wrap their content
        val layoutParamsSize = if (compact) mediumPadding to mediumPadding else ViewGroup.LayoutParams.WRAP_CONTENT to ViewGroup.LayoutParams.WRAP_CONTENT
        // In compact mode width and height are both mediumPadding pixels; otherwise both are
        // WRAP_CONTENT, which is -2. The same pair is applied to all three icons.
        val pair: Pair<Int, Int> = layoutParamsSize
        val size = pair.first
        val second = pair.second
        setViewSize(ratingImage, size, second)
        setViewSize(reviewsImage, size, second)
        setViewSize(badgeImage, size, second)
        // Text size is 14 in compact mode and 20 otherwise, passed to the textSize setter of all
        // four labels.
        val textSize = if (compact) 14.0f else 20.0f
        ratingLabel.textSize = textSize
        reviewsLabel.textSize = textSize
        reviewsHint.textSize = textSize
        badgeLabel.textSize = textSize
        ViewActions.setTopPadding(ratingLabel, if (compact) tinyPaddingAlt else smallPaddingAlt)
        ViewActions.setTopPadding(reviewsLabel, if (compact) tinyPaddingAlt else smallPaddingAlt)
        ViewActions.setTopPadding(badgeLabel, if (compact) tinyPaddingAlt else smallPaddingAlt)
        // Each of the three review views gets its own RatingClickHandler with a distinct index, 0,
        // 1 or 2, together with this view.
        reviewsImage.setOnClickListener(RatingClickHandler(0, this))
        reviewsLabel.setOnClickListener(RatingClickHandler(1, this))
        reviewsHint.setOnClickListener(RatingClickHandler(2, this))
        val spaceAboveReviewsImage = if (compact) ratingSmallSpace else morePadding
        val spaceAboveBadge = if (compact) tinyPadding else smallPadding
        ViewActions.setTopPadding(reviewsImage, spaceAboveReviewsImage)
        // The margin is written back only when the params are MarginLayoutParams and the value
        // differs, since reassigning layoutParams requests a new layout.
        val params = badgeLabel.layoutParams
        if (params is MarginLayoutParams && params.topMargin != spaceAboveBadge) {
            params.topMargin = spaceAboveBadge
            badgeLabel.layoutParams = params
        }
    }

    // Removes the passed listener if it is not null, then the stored layoutListener, clearing the
    // field. Passing null removes only the stored one, which is how bindRating and
    // onDetachedFromWindow call it.
    fun removeHintLayoutListener(onGlobalLayoutListener: OnGlobalLayoutListener?) {
        if (onGlobalLayoutListener != null) reviewsHint.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        layoutListener?.let {
            reviewsHint.viewTreeObserver.removeOnGlobalLayoutListener(it)
            layoutListener = null
        }
    }

    // Example: rating null, reviewsCount 0 and an empty badge list. The label shows
    // noFeedbackText, the icon is tinted ratingDisabledColor, and all review views and both badge
    // views are GONE.
    fun bindRating(rating: String?, reviewsCount: Int, trustBadges: List<Profile.TrustBadge>) {
        val isReview = reviewsCount > 0
        val ratingText = if (!rating.isNullOrEmpty()) rating else noFeedbackText
        // The hint text is the pluralized reviews_count string appended to the builder from
        // StringUtils.createBuilder(' ').
        val reviews = StringUtils.createBuilder(' ').append(resources.getQuantityString(R.plurals.reviews_count, reviewsCount)).toString()
        val ratingIconColor = if (rating.isNullOrEmpty()) ratingDisabledColor else ratingIconColor
        ratingImage.setColorFilter(ratingIconColor)
        ratingLabel.text = ratingText
        reviewsImage.visibility = if (isReview) VISIBLE else GONE
        reviewsLabel.visibility = if (isReview) VISIBLE else GONE
        reviewsHint.visibility = if (isReview) VISIBLE else GONE
        reviewsLabel.text = reviewsCount.toString()
        reviewsHint.text = reviews
        // The previous listener is removed before a new one may be added, so repeated binds do not
        // stack listeners on the hint.
        removeHintLayoutListener(null)
        if (isReview) {
            layoutListener = HintLayoutListener(this, reviewsHint).also {
                reviewsHint.viewTreeObserver.addOnGlobalLayoutListener(it)
            }
        }
        // Only the first badge entry is used. The image needs a non-null badge, but the label
        // appears for any entry, so an entry with a null badge shows text without an image.
        val trustBadge = trustBadges.firstOrNull()
        val showBadge = trustBadge?.badge != null
        badgeImage.visibility = if (showBadge) VISIBLE else GONE
        trustBadge?.badge?.let { badgeImage.setImageResource(it.badgeRes) }
        badgeLabel.visibility = if (trustBadge != null) VISIBLE else GONE
        badgeLabel.text = trustBadge?.text
    }

    fun setViewSize(view: View, width: Int, height: Int) {
        // Skips the update when the current laid-out size already matches. WRAP_CONTENT and
        // MATCH_PARENT are negative and never equal a real size, so they are always written. The
        // view must already have layout params.
        if (view.height == height && view.width == width) return
        val layoutParams = view.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        view.layoutParams = layoutParams
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the stored hint listener when the view leaves the window so it does not stay
        // registered on the view tree observer.
        removeHintLayoutListener(null)
    }

    companion object {

        const val NONE = 0
    }
}
