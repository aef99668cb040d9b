/*
 * Draws a round icon button whose background and icon tint come from a ButtonColor, set first from
 * XML attributes and later by code. The first init block inflates the layout and binds the icon
 * and loader. The second init block depends on that binding: it reads the styled attributes to
 * color the root, set the icon and its tint, and size the root as a square. Because setEnabled
 * forwards the state to the icon, the icon's tint list switches to a disabled color when the
 * button is disabled.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.viewbinding.ViewBindings
import ru.quarevio.ButtonStyleables
import ru.quarevio.RoundButtonBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.loaders.LLoader
import ru.quarevio.getColor
import ru.quarevio.getColorStateList
import ru.quarevio.getDimensionPixelSize
import ru.quarevio.layoutInflater

class RoundButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

  private val binding: RoundButtonBinding

  /** Whether the button is busy; screens that show the loader switch it through [contentBinding]. */
  var isLoading = false

  /** The icon and the loader, for screens that switch between them. */
  val contentBinding: RoundButtonBinding get() = binding

  init {
    val view = layoutInflater.inflate(R.layout.round_button, this, false)
    addView(view)
    binding = run {
      // Remembers which child was not found, for the error message
      var missingId = R.id.round_button_icon
      val icon = ViewBindings.findChildViewById<ImageView>(view, missingId)
      if (icon != null) {
        missingId = R.id.round_button_loader
        val loader = ViewBindings.findChildViewById<LLoader>(view, missingId)
        if (loader != null) {
          return@run RoundButtonBinding(view as FrameLayout, icon, loader)
        }
      }
      throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
  }

  init {
    // Attributes are read by index: 0 is the color id, 1 the icon drawable, 2 the icon tint color
    // and 3 the size.
    context.theme.obtainStyledAttributes(attrs, ButtonStyleables.RoundButton, 0, 0).apply {
      try {
        val buttonColorId = getInt(0, 0)
        // An id with no matching entry, such as 7, falls back to SILVER; an absent attribute reads
        // as 0, which is also SILVER.
        val buttonColor = ButtonColor.values().firstOrNull { ButtonColor.getId(it) == buttonColorId } ?: ButtonColor.SILVER
        binding.root.backgroundTintList = this@RoundButton.getColorStateList(buttonColor.color)
        // Without a tint attribute, the icon uses the chosen ButtonColor's iconTintColor.
        val iconTintColor = getColor(2, this@RoundButton.getColor(buttonColor.iconTintColor))
        // The icon and its tint list are set only when the XML gives a drawable. A later
        // setImageDrawable call leaves the tint as it was.
        getDrawable(1)?.let {
          binding.roundButtonIcon.apply {
            setImageDrawable(it)
            imageTintList = createTintList(iconTintColor)
          }
        }

        val size = getDimensionPixelSize(3, this@RoundButton.getDimensionPixelSize(R.dimen.ds_round_button_default_size))
        // The root gets square params; for example, a size of 48 px gives 48 by 48. Without the
        // attribute, ds_round_button_default_size is used.
        binding.root.layoutParams = LayoutParams(size, size)
      } finally {
        // The TypedArray is recycled even when reading an attribute throws.
        recycle()
      }
    }
  }

  /**
   * The enabled state maps to iconColor and the disabled state to text_disabled. The two state
   * sets exclude each other, so their order does not change the result.
   */
  fun createTintList(iconColor: Int): ColorStateList {
    val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
    val states2 = intArrayOf(iconColor, getColor(R.color.text_disabled))
    return ColorStateList(states, states2)
  }

  /**
   * Replaces both the background and the icon tint, including any tint given by the XML attribute.
   */
  fun setButtonColor(color: ButtonColor) {
    binding.root.backgroundTintList = getColorStateList(color.color)
    val iconColor = getColor(color.iconTintColor)
    binding.roundButtonIcon.imageTintList = createTintList(iconColor)
  }

  override fun setEnabled(enabled: Boolean) {
    // The icon receives the state too, so its tint list can switch to text_disabled.
    binding.roundButtonIcon.isEnabled = enabled
    super.setEnabled(enabled)
  }

  fun setImageDrawable(drawable: Drawable?) {
    binding.roundButtonIcon.setImageDrawable(drawable)
  }


  /**
   * id is the integer stored in the XML color attribute and must stay unique, because the lookup
   * takes the first match.
   */
  enum class ButtonColor(private val id: Int, @ColorRes val color: Int, @ColorRes val iconTintColor: Int) {
    SILVER(0, R.color.button_silver, R.color.text_black),
    BLACK(1, R.color.button_black, R.color.white),
    WHITE(2, R.color.background, R.color.text_black),
    RED(3, R.color.button_red, R.color.white),
    TRANSPARENT(4, R.color.transparent, R.color.text_grey);

    companion object {
      fun getId(buttonColor: ButtonColor) = buttonColor.id
    }
  }
}
