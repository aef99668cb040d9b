/*
 * Shows a recommended-service tile: it inflates its layout, binds the icon, label and spec count
 * views, and exposes setters that fill them. The icon is loaded from a URL with a corner radius
 * read from a dimension resource. The count's visibility is set apart from its value.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import ru.quarevio.ImageTransformations
import ru.quarevio.RecommendedServiceComponentBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.imageloading.load
import ru.quarevio.getDimensionPixelSize
import ru.quarevio.layoutInflater

class RecommendedServiceComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0) {

  private val binding: RecommendedServiceComponentBinding

  init {
    val view = layoutInflater.inflate(R.layout.recommended_service_component, this, false)
    addView(view)
    // Icon, label and spec count are looked up in that order, and the first absent ID is named in
    // the thrown exception.
    binding = run {
      // Remembers which child was not found, for the error message
      var missingId = R.id.recommended_service_icon
      val icon = ViewBindings.findChildViewById<ImageView>(view, missingId)
      if (icon != null) {
        missingId = R.id.recommended_service_label
        val label = ViewBindings.findChildViewById<MBoldTextView>(view, missingId)
        if (label != null) {
          missingId = R.id.recommended_service_spec_count
          val specCount = ViewBindings.findChildViewById<SRegularTextView>(view, missingId)
          if (specCount != null) {
            return@run RecommendedServiceComponentBinding(view as ConstraintLayout, icon, label, specCount)
          }
        }
      }
      throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
  }

  /**
   * Pixel size of the corner dimension, read once after the binding is built and reused for every
   * image load.
   */
  private val imageCorners = getDimensionPixelSize(R.dimen.ds_recommended_service_component_image_corners)

  fun setImageResource(url: String?) {
    // The list puts CenterInside before RoundedCorners(imageCorners). Unlike the profile photo, no
    // placeholder drawable is passed.
    binding.recommendedServiceIcon.load(url, transformations = listOf(ImageTransformations.CenterInside, ImageTransformations.RoundedCorners(imageCorners)))
  }

  fun setSpecCountVisible(visible: Boolean) {
    binding.recommendedServiceSpecCount.visibility = if (visible) VISIBLE else GONE
  }

  fun setServiceName(serviceName: String?) {
    binding.recommendedServiceLabel.text = serviceName
  }

  fun setSpecCount(specCount: Int) {
    // Shows the number as plain decimal text; for example, 12 becomes "12". Only
    // setSpecCountVisible changes its visibility.
    binding.recommendedServiceSpecCount.text = specCount.toString()
  }
}
