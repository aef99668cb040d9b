/*
 * Custom view that inflates a catalogue item layout into itself and offers setters for its count,
 * image and title. The binding is built once in init, and each setter writes straight into one
 * child view.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import ru.quarevio.CatalogueItemBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.imageloading.load
import ru.quarevio.inflater

class CatalogueItemComponent @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FrameLayout(
  context,
  attrs,
  0
) {

  private val binding: CatalogueItemBinding

  /**
   * The layout is inflated unattached and then added with addView, so its root becomes this
   * FrameLayout's only child. A missing child id throws with the resource name in the message, and
   * a root that is not a ConstraintLayout fails the cast.
   */
  init {
    val v = inflater.inflate(
      R.layout.catalogue_item_component,
      this,
      false
    )
    addView(v)
    val count = ViewBindings.findChildViewById<SRegularTextView>(v, R.id.catalogue_item_count)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.catalogue_item_count)
      )
    val image = ViewBindings.findChildViewById<ImageView>(v, R.id.catalogue_item_image)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.catalogue_item_image)
      )
    val title = ViewBindings.findChildViewById<LBoldTextView>(v, R.id.catalogue_item_title)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.catalogue_item_title)
      )
    binding = CatalogueItemBinding(
      root = v as ConstraintLayout,
      count = count,
      image = image,
      title = title
    )
  }

  /**
   * A null text hides the count, while an empty string keeps it visible but blank.
   */
  fun setCountText(text: String?) {
    with(binding.count) {
      this.text = text
      isVisible = text != null
    }
  }

  /**
   * A null url only hides the image and skips loading, so the last loaded picture stays in the
   * view while hidden.
   */
  fun setImageRes(url: String?) {
    with(binding.image) {
      isVisible = url != null
      if (url != null) {
        load(url)
      }
    }
  }

  fun setTitle(text: String?) {
    binding.title.text = text
  }
}
