/*
 * Swaps an avatar between two stacked image views. The current view slides down and fades out
 * while the next view slides in from above. The current view's tag holds the URL it shows, and
 * switchPhoto compares against it to skip a switch to the same URL. When the animation ends, the
 * current view takes the new photo at rest and the next view is hidden again.
 */
package ru.quarevio.client.core.designsystem

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBindings
import ru.quarevio.ImageAnimViewBinding
import ru.quarevio.ImageTransformations
import ru.quarevio.client.R
import ru.quarevio.client.core.imageloading.load
import ru.quarevio.layoutInflater

class SingleAvatarAnimatedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0) {

  private val binding: ImageAnimViewBinding
  private val currentView get() = binding.currentView
  private val nextView get() = binding.nextView

  init {
    val view = layoutInflater.inflate(R.layout.image_anim_view, this, false)
    addView(view)
    binding = run {
      // Remembers which child was not found, for the error message
      var missingId = R.id.currentView
      val current = ViewBindings.findChildViewById<ImageView>(view, missingId)
      if (current != null) {
        missingId = R.id.nextView
        val next = ViewBindings.findChildViewById<ImageView>(view, missingId)
        if (next != null) {
          return@run ImageAnimViewBinding(view as FrameLayout, current, next)
        }
      }
      throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
    nextView.translationY = height.toFloat()
    // With the tag still null, this only loads the placeholder for a null URL and then returns,
    // since the tag equals null.
    switchPhoto(null, 0)
  }

  fun loadPhoto(view: ImageView, url: String?) {
    view.load(url, R.drawable.order_card_specialist_avatar_placeholder, transformations = listOf(ImageTransformations.CircleAvatarTransformation))
  }

  fun switchPhoto(photoUrl: String?, delay: Long) {
    // While the tag is null, the URL is loaded at once with no animation. For example, a first
    // switchPhoto("a", 0) after init sets the tag to "a", loads it and returns at the next check.
    if (currentView.tag == null) {
      currentView.tag = photoUrl
      loadPhoto(currentView, photoUrl)
    }
    if (currentView.tag == photoUrl) return

    currentView.alpha = 1f
    currentView.animate()
      .translationY(height.toFloat())
      .setStartDelay(delay)
      .alpha(0f)
      .setDuration(300)
      .start()

    // The next view starts half its own height above its place and fully transparent, and gets the
    // new photo before sliding in.
    nextView.translationY = -nextView.height / 2f
    nextView.alpha = 0f
    loadPhoto(nextView, photoUrl)
    nextView.animate()
      .translationY(0f)
      .setStartDelay(delay)
      .alpha(1f)
      .setDuration(300)
      .setListener(
        object : AnimatorListenerAdapter() {
          // Copies the new URL into the current view and puts it back in place, opaque, so it
          // covers the now-transparent next view for the following switch.
          override fun onAnimationEnd(animation: Animator) {
            currentView.tag = photoUrl
            currentView.animate().cancel()
            loadPhoto(currentView, photoUrl)
            currentView.translationY = 0f
            currentView.alpha = 1f
            nextView.alpha = 0f
            if (delay > 0) {
              switchPhoto(photoUrl, 0)
            }
          }
        }
      ).start()
  }
}
