/*
 * Rolling number view built from two stacked text views. animateTo slides the current text down
 * out of view while the next text slides from above into place, and it hands the target value and
 * delay to CounterAnimationListener. An empty current text is filled directly, so a first value,
 * or the first one after clear(), appears without animation.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import ru.quarevio.CounterAnimatedBinding
import ru.quarevio.CounterAnimationListener
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.inflater

class CounterAnimatedView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

	private val binding: CounterAnimatedBinding

	init {
		val v = inflater.inflate(R.layout.counter_anim_view, this, false)
		addView(v)
		val current = ViewBindings.findChildViewById<MRegularTextView>(v, R.id.currentTextView)
			?: throw NullPointerException(
				"Missing required view with ID: " + v.resources.getResourceName(R.id.currentTextView)
			)
		val next = ViewBindings.findChildViewById<MRegularTextView>(v, R.id.nextTextView)
			?: throw NullPointerException(
				"Missing required view with ID: " + v.resources.getResourceName(R.id.nextTextView)
			)
		binding = CounterAnimatedBinding(
			root = v as FrameLayout,
			currentTextView = current,
			nextTextView = next,
		)

		// The view has not been laid out yet, so height is 0 here; animateTo(0, 0) then fills the
		// empty current text with 0 and returns at the equality check.
		nextTextView.translationY = height.toFloat()
		animateTo(0, 0)
	}

	/**
	 * These getters read binding on each access and have no backing field, so init can use them
	 * once binding is set.
	 */
	private val currentTextView: TextView
		get() = binding.currentTextView

	private val nextTextView: TextView
		get() = binding.nextTextView

	fun clear() {
		with(currentTextView) {
			text = ""
		}
		with(nextTextView) {
			text = ""
		}
	}

	fun animateTo(value: Int, delay: Long) {
		if (currentTextView.text.isNullOrEmpty()) {
			currentTextView.text = value.toString()
		}

		// Current text must parse as an integer or toInt throws. With current 3, animateTo(5, 100)
		// starts both 250 ms animations after 100 ms, while animateTo(3, 100) does nothing.
		if (currentTextView.text.toString().toInt() == value) {
			return
		}

		nextTextView.text = ""
		nextTextView.translationY = -nextTextView.height.toFloat()

		val animTime = 250L
		currentTextView.animate()
			.translationY(height.toFloat())
			.setStartDelay(delay)
			.setDuration(animTime)
			.start()

		nextTextView.animate()
			.translationY(0f)
			.setStartDelay(delay)
			.setDuration(animTime)
			.setListener(
        CounterAnimationListener(
          view = this,
          value = value,
          delay = delay
        )
      )
			.start()
	}
}
