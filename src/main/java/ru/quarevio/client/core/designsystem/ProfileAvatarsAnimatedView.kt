/*
 * Row of three avatar views; setAvatars hands up to three photo urls to them in reverse list order
 * with staggered delays.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import ru.quarevio.ProfileAvatarsAnimatedBinding
import ru.quarevio.client.R
import ru.quarevio.inflater

class ProfileAvatarsAnimatedView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FrameLayout(
  context,
  attrs,
  0
) {

  companion object {

    private const val DELAY_ANIM_1 = 100L
    private const val DELAY_ANIM_2 = 200L

    private const val AVATARS_LIMIT = 3
  }

  /**
   * Public, so callers can reach the three avatar views directly.
   */
  val binding: ProfileAvatarsAnimatedBinding

  init {
    val v = inflater.inflate(R.layout.profile_avatars_anim_view, this, false)
    addView(v)
    val first = ViewBindings.findChildViewById<SingleAvatarAnimatedView>(v, R.id.first_avatar)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.first_avatar)
      )
    val second = ViewBindings.findChildViewById<SingleAvatarAnimatedView>(v, R.id.second_avatar)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.second_avatar)
      )
    val third = ViewBindings.findChildViewById<SingleAvatarAnimatedView>(v, R.id.third_avatar)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.third_avatar)
      )
    binding = ProfileAvatarsAnimatedBinding(
      root = v as LinearLayout,
      first = first,
      second = second,
      third = third
    )
  }

  /**
   * Index 0 goes to third with no delay, index 1 to second after 100 ms, and index 2 to first
   * after 200 ms. With ['a', 'b'], third shows a and second shows b, while first keeps whatever it
   * showed before, since no slot is ever cleared. Urls after the third are ignored.
   */
  fun setAvatars(avatars: List<String>) {
    avatars.take(AVATARS_LIMIT).also {
      it.getOrNull(2)?.also {
        binding.first.switchPhoto(it, DELAY_ANIM_2)
      }

      it.getOrNull(1)?.also {
        binding.second.switchPhoto(it, DELAY_ANIM_1)
      }

      it.getOrNull(0)?.also {
        binding.third.switchPhoto(it, 0L)
      }
    }
  }

}
