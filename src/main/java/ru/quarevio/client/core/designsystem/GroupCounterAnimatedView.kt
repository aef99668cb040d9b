/*
 * Three-digit counter made of left, center and right CounterAnimatedView slots. setValue clamps to
 * 999 and sends the units digit to the right slot, tens to the center and hundreds to the left.
 * The slots start 0, 100 and 200 ms apart, so the roll moves leftwards; slots with no digit are
 * cleared and hidden.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import kotlin.math.min
import ru.quarevio.GroupCounterAnimatedBinding
import ru.quarevio.client.R
import ru.quarevio.inflater
import ru.quarevio.toDigit

class GroupCounterAnimatedView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

	companion object {

		private const val DELAY_ANIM_1 = 100L
		private const val DELAY_ANIM_2 = 200L

		private const val MAX_VALUE = 999
	}

	private val binding: GroupCounterAnimatedBinding

	init {
		val v = inflater.inflate(R.layout.group_counter_anim_view, this, false)
		addView(v)
		val center = ViewBindings.findChildViewById<CounterAnimatedView>(v, R.id.center)
			?: throw NullPointerException(
				"Missing required view with ID: " + v.resources.getResourceName(R.id.center)
			)
		val left = ViewBindings.findChildViewById<CounterAnimatedView>(v, R.id.left)
			?: throw NullPointerException(
				"Missing required view with ID: " + v.resources.getResourceName(R.id.left)
			)
		val right = ViewBindings.findChildViewById<CounterAnimatedView>(v, R.id.right)
			?: throw NullPointerException(
				"Missing required view with ID: " + v.resources.getResourceName(R.id.right)
			)
		binding = GroupCounterAnimatedBinding(
			root = v as LinearLayout,
			center = center,
			left = left,
			right = right,
		)

		setValue(0)
	}

	fun setValue(value: Int) {
		// Negative values hide all three slots but keep their text, and isInvisible keeps the
		// space they take in the layout.
		if (value < 0) {
			binding.left.isInvisible = true
			binding.center.isInvisible = true
			binding.right.isInvisible = true
		}
		else {
			// For 1234 the value is clamped to 999. For 42 the list is ['2', '4'], so the right
			// slot gets 2, the center gets 4, and the left slot is cleared and hidden.
			val digits = min(value, MAX_VALUE)
				.toString()
				.toCharArray()
				.toList()
				.reversed() // little-endian

			digits.getOrNull(0)
				?.also {
					binding.right.isVisible = true
					binding.right.animateTo(it.toDigit(), 0)
				}
				?: run {
					// Clearing means that when this slot is next shown, CounterAnimatedView sets
					// its digit directly instead of animating from a stale one.
					binding.right.clear()
					binding.right.isInvisible = true
				}

			digits.getOrNull(1)
				?.also {
					binding.center.isVisible = true
					binding.center.animateTo(it.toDigit(), DELAY_ANIM_1)
				}
				?: run {
					binding.center.clear()
					binding.center.isInvisible = true
				}

			digits.getOrNull(2)
				?.also {
					binding.left.isVisible = true
					binding.left.animateTo(it.toDigit(), DELAY_ANIM_2)
				}
				?: run {
					binding.left.clear()
					binding.left.isInvisible = true
				}
		}
	}
}
