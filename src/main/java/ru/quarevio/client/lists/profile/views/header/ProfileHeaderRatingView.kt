/*
 * A FrameLayout that shows a profile's rating header: a rating icon and text, a review count with
 * a plural hint, and an optional badge. Construction reads a compact flag from the XML attributes,
 * inflates the layout, and then sizes the icons, text and margins from that flag. Each bindRating
 * call fills the views. When there are reviews, it also registers a ReviewsHintLayoutListener on
 * the hint's view tree observer. That stored listener is removed at the next bind and on detach,
 * so the view keeps at most one registered. Clicks on the review icon, count and hint all go to
 * one click listener held weakly.
 */
package ru.quarevio.client.lists.profile.views.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import java.lang.ref.WeakReference
import ru.quarevio.RatingBadge
import ru.quarevio.ReviewsHintLayoutListener
import ru.quarevio.RatingViewClickListener
import ru.quarevio.client.R
import ru.quarevio.client.core.view.CustomTextView
import ru.quarevio.client.core.view.util.findViewLazy
import ru.quarevio.getColor
import ru.quarevio.getDimenPx
import ru.quarevio.getString
import ru.quarevio.client.core.view.util.setBottomMargin
import ru.quarevio.client.core.view.util.setStartMargin
import ru.quarevio.client.core.view.util.setTopMargin

class ProfileHeaderRatingView(
  context: Context,
  attrs: AttributeSet
) : FrameLayout(context, attrs, 0) {

  /**
   * Each view is found through findViewLazy against the layout inflated in init, and none is
   * touched before that inflate call.
   */
  private val ratingImage by findViewLazy<ImageView>(R.id.view_profile_header_rating_image)
  private val ratingLabel by findViewLazy<CustomTextView>(R.id.view_profile_header_rating_label)
  private val reviewsImage by findViewLazy<ImageView>(R.id.view_profile_header_rating_reviews_image)
  private val reviewsLabel by findViewLazy<CustomTextView>(R.id.view_profile_header_rating_reviews_label)
  private val reviewsHint by findViewLazy<CustomTextView>(R.id.view_profile_header_rating_reviews_hint)
  private val badgeImage by findViewLazy<ImageView>(R.id.view_profile_header_rating_badge_image)
  private val badgeLabel by findViewLazy<CustomTextView>(R.id.view_profile_header_rating_badge_label)

  /**
   * Shown in place of the rating whenever ratingText is null or empty.
   */
  private val noFeedbackText = getString(R.string.profile_list_has_no_feedback)
  private val ratingIconColor = getColor(R.color.profile_list_rating_icon_color)
  private val ratingDisabledColor = getColor(R.color.profile_list_rating_disabled_color)

  /**
   * The hint layout listener added by the latest bindRating, kept so it can be removed later.
   */
  private var reviewsHintListener: ReviewsHintLayoutListener? = null
  private var compact: Boolean = false
  /**
   * Held weakly so this view does not keep the listener alive; once it is collected, get() returns
   * null and clicks do nothing.
   */
  private var ratingClickListener: WeakReference<RatingViewClickListener>? = null

  init {
    val halfHorizontalInterval = getDimenPx(R.dimen.profile_list_header_view_horizontal_space)
    val quarterHorizontalInterval = getDimenPx(R.dimen.profile_list_header_view_horizontal_small_space)
    val halfVerticalInterval = getDimenPx(R.dimen.profile_list_header_view_vertical_space)
    val quarterVerticalInterval = getDimenPx(R.dimen.profile_list_header_view_vertical_small_space)

    val smallIconSize = getDimenPx(R.dimen.profile_list_header_view_small_image_size)

    val smallVerticalMargin = getDimenPx(R.dimen.profile_list_header_view_small_margin)
    val defaultVerticalMargin = getDimenPx(R.dimen.profile_list_header_view_default_margin)

    // compact has to be read before the code below, because every icon size, text size and margin
    // branches on it; the typed array is recycled in finally even if reading fails.
    val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ProfileHeaderRatingView, 0, 0)
    try {
      compact = typedArray.getBoolean(R.styleable.ProfileHeaderRatingView_compact, false)
    } finally {
      typedArray.recycle()
    }
    // Inflates into this FrameLayout itself, so the lazy view lookups above resolve from here on.
    inflate(context, R.layout.profile_list_header_rating_view, this)
    ratingLabel.applyBoldTypeface()
    reviewsLabel.applyBoldTypeface()
    reviewsHint.applyBoldTypeface()
    badgeLabel.applyBoldTypeface()

    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so in the default mode the icons wrap their
    // drawable, while compact fixes both sides to smallIconSize.
    val imageSize = if (compact) smallIconSize to smallIconSize else -2 to -2
    ratingImage.setViewSize(imageSize.first, imageSize.second)
    reviewsImage.setViewSize(imageSize.first, imageSize.second)
    badgeImage.setViewSize(imageSize.first, imageSize.second)

    // The same size goes to all four labels: 14 in compact mode, 20 otherwise.
    val textSize = if (compact) 14f else 20f
    ratingLabel.textSize = textSize
    reviewsLabel.textSize = textSize
    reviewsHint.textSize = textSize
    badgeLabel.textSize = textSize

    val topMargin = if (compact) smallVerticalMargin else defaultVerticalMargin
    ratingLabel.setTopMargin(topMargin)
    reviewsLabel.setTopMargin(topMargin)
    badgeLabel.setTopMargin(topMargin)

    // The review icon, count and hint all forward to the same listener.
    reviewsImage.setOnClickListener {
      ratingClickListener?.get()?.onClick()
    }
    reviewsLabel.setOnClickListener {
      ratingClickListener?.get()?.onClick()
    }
    reviewsHint.setOnClickListener {
      ratingClickListener?.get()?.onClick()
    }

    // Compact mode uses the small-space dimensions for the gap before the review icon and below
    // the badge label.
    val horizontalInterval = if (compact) quarterHorizontalInterval else halfHorizontalInterval
    val verticalInterval = if (compact) quarterVerticalInterval else halfVerticalInterval

    reviewsImage.setStartMargin(horizontalInterval)
    badgeLabel.setBottomMargin(verticalInterval)
  }

  /**
   * Removes the passed listener, if any, and the stored one from the hint's tree observer, then
   * drops the stored reference; passing null clears only the stored listener.
   */
  fun clearReviewsHintListener(listener: ViewTreeObserver.OnGlobalLayoutListener?) {
    listener?.let { reviewsHint.viewTreeObserver.removeOnGlobalLayoutListener(it) }
    reviewsHintListener?.let { reviewsHint.viewTreeObserver.removeOnGlobalLayoutListener(it) }
    reviewsHintListener = null
  }

  /**
   * Example: ratingText "4.8" with a count of 3 gives the label "4.8" in the active color and
   * shows the review views with "3" and the plural hint. Null text with a count of 0 gives
   * noFeedbackText in the disabled color, hides the review views and adds no listener.
   */
  fun bindRating(
    ratingText: String?,
    ratingsCount: Int,
    ratingBadge: RatingBadge?
  ) {
    val hasReviews = ratingsCount > 0
    val ratingValue =
      if (ratingText.isNullOrEmpty()) noFeedbackText
      else ratingText
    // The leading space separates the hint from the count label; the plural form is chosen by
    // ratingsCount even when the hint ends up hidden.
    val ratingsCountPluralText = " " +
      resources.getQuantityString(R.plurals.profile_list_reviews_count, ratingsCount)

    // This local shadows the field and picks the disabled tint whenever there is no rating text.
    val ratingIconColor = if (ratingText.isNullOrEmpty()) ratingDisabledColor else ratingIconColor
    ratingImage.setColorFilter(ratingIconColor)
    ratingLabel.text = ratingValue

    val visibility = if (hasReviews) View.VISIBLE else View.GONE
    reviewsImage.visibility = visibility
    reviewsLabel.visibility = visibility
    reviewsHint.visibility = visibility
    reviewsLabel.text = ratingsCount.toString()
    reviewsHint.text = ratingsCountPluralText

    // The previous listener must be removed first so that repeated binds do not stack listeners on
    // the same observer.
    clearReviewsHintListener(null)
    if (hasReviews) {
      val listener = ReviewsHintLayoutListener(reviewsHint, this)
      reviewsHintListener = listener
      reviewsHint.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    // With a null badge the old image resource stays set, but both badge views are GONE.
    badgeImage.visibility = if (ratingBadge != null) View.VISIBLE else View.GONE
    ratingBadge?.let { badgeImage.setImageResource(it.iconRes) }
    badgeLabel.visibility = if (ratingBadge != null) View.VISIBLE else View.GONE
    badgeLabel.text = ratingBadge?.text
  }

  /**
   * Before the first layout, View.width and height are 0, so calls from init replace the params
   * unless the target is 0 by 0; later calls skip matching sizes. The existing layoutParams must
   * be non-null, which inflation provides.
   */
  fun View.setViewSize(width: Int, height: Int) {
    if (this.height != height || this.width != width) {
      layoutParams = layoutParams.apply {
        this.width = width
        this.height = height
      }
    }
  }

  /**
   * Detaching removes the stored listener so the tree observer holds no reference to this view
   * after it leaves the window.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    clearReviewsHintListener(null)
  }

  /**
   * Replaces any earlier listener and keeps only a weak reference.
   */
  fun setRatingViewClickListener(listener: RatingViewClickListener) {
    ratingClickListener = WeakReference(listener)
  }

}
