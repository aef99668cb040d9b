/*
 * Builds a recommended-profile card: it inflates its layout into this FrameLayout, checks every
 * expected child by ID, and keeps a binding to the views the setters use. Callers fill the card
 * through independent setters for the photo, names, rating and reviews count. Separate switches
 * control whether the rating, its star and the reviews count are visible. Apart from
 * setServiceName, the text setters never touch visibility, so showing or hiding a value is always
 * a separate call.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.viewbinding.ViewBindings
import ru.quarevio.ImageTransformations
import ru.quarevio.RecommendedProfileComponentBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.SBoldTextView
import ru.quarevio.client.core.imageloading.load
import ru.quarevio.getColor
import ru.quarevio.layoutInflater

class RecommendedProfileComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0) {
  private val binding: RecommendedProfileComponentBinding

  init {
    // The parent is passed so the inflated root gets FrameLayout layout params; attachment is done
    // explicitly by the next line.
    val view = layoutInflater.inflate(R.layout.recommended_profile_component, this, false)
    addView(view)
    // IDs are checked in a fixed order, and the first absent one ends the chain and throws. The
    // bottom space, end guideline, like icon and top space must exist but are not kept in the
    // binding.
    binding = run {
      // Remembers which child was not found, for the error message
      var missingId = R.id.recommended_profile_background
      val background = ViewBindings.findChildViewById<View>(view, missingId)
      if (background != null) {
        missingId = R.id.recommended_profile_bottom_space
        if (ViewBindings.findChildViewById<Space>(view, missingId) != null) {
          missingId = R.id.recommended_profile_end_guideline
          if (ViewBindings.findChildViewById<Guideline>(view, missingId) != null) {
            missingId = R.id.recommended_profile_like
            if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
              missingId = R.id.recommended_profile_name
              val name = ViewBindings.findChildViewById<SBoldTextView>(view, missingId)
              if (name != null) {
                missingId = R.id.recommended_profile_photo
                val photo = ViewBindings.findChildViewById<ImageView>(view, missingId)
                if (photo != null) {
                  missingId = R.id.recommended_profile_rating
                  val rating = ViewBindings.findChildViewById<SBoldTextView>(view, missingId)
                  if (rating != null) {
                    missingId = R.id.recommended_profile_rating_star
                    val ratingStar = ViewBindings.findChildViewById<ImageView>(view, missingId)
                    if (ratingStar != null) {
                      missingId = R.id.recommended_profile_reviews_count
                      val reviewsCount = ViewBindings.findChildViewById<SBoldTextView>(view, missingId)
                      if (reviewsCount != null) {
                        missingId = R.id.recommended_profile_service_name
                        val serviceName = ViewBindings.findChildViewById<MBoldTextView>(view, missingId)
                        if (serviceName != null) {
                          missingId = R.id.recommended_profile_top_space
                          if (ViewBindings.findChildViewById<Space>(view, missingId) != null) {
                            // The root is cast to ConstraintLayout, so a layout with another root
                            // type fails here with a ClassCastException rather than the
                            // missing-view message.
                            return@run RecommendedProfileComponentBinding(
                              view as ConstraintLayout,
                              background,
                              name,
                              photo,
                              rating,
                              ratingStar,
                              reviewsCount,
                              serviceName
                            )
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Reached only when a lookup returned null, so missingId holds that lookup's ID. For
      // example, a layout without the star reports recommended_profile_rating_star.
      throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
  }

  /**
   * Resolved once at construction and used only to tint the vector placeholder.
   */
  private val tintColor = getColor(R.color.divider_silver)
  /**
   * Created on the first setPhoto(null). If VectorDrawableCompat.create returns null, this stays
   * null and setImageDrawable then clears the photo.
   */
  private val placeholderIcon by lazy {
    (VectorDrawableCompat.create(resources, R.drawable.ds_profile_28_xxl, null)?.also {
      DrawableCompat.wrap(it)
      DrawableCompat.setTint(it, tintColor)
    })
  }

  /**
   * Any non-null URL, even an empty one, goes to the loader with a circle crop and the bitmap
   * placeholder. Only null shows the tinted vector profile icon.
   */
  fun setPhoto(photo: String?) {
    if (photo != null) {
      binding.recommendedProfilePhoto.load(photo, R.drawable.recommended_profile_bg_placeholder, transformations = listOf(ImageTransformations.CircleAvatarTransformation))
    } else {
      binding.recommendedProfilePhoto.setImageDrawable(placeholderIcon)
    }
  }

  /**
   * GONE rather than INVISIBLE, so the hidden star takes no space in the ConstraintLayout.
   */
  fun setRatingStarVisibility(visible: Boolean) {
    binding.recommendedProfileRatingStar.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun setRatingVisibility(visible: Boolean) {
    binding.recommendedProfileRating.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun setReviewsCountVisibility(visible: Boolean) {
    binding.recommendedProfileReviewsCount.visibility = if (visible) View.VISIBLE else View.GONE
  }

  /**
   * Null or empty text hides the label; for example, "" gives GONE. The text is still assigned, so
   * the view always holds the last value passed.
   */
  fun setServiceName(name: String?) {
    binding.recommendedProfileServiceName.apply {
      visibility = if (!name.isNullOrEmpty()) View.VISIBLE else View.GONE
      text = name
    }
  }

  fun setProfileName(name: String?) {
    binding.recommendedProfileName.text = name
  }

  /**
   * Sets only the text; the rating stays hidden or shown as set by setRatingVisibility.
   */
  fun setRating(rating: String?) {
    binding.recommendedProfileRating.text = rating
  }

  fun setReviewsCount(count: String?) {
    binding.recommendedProfileReviewsCount.text = count
  }
}
