/*
 * RecyclerView that listens to its own item touches. Gestures on empty space go to a
 * GestureDetector, whose double tap, long press and throttled single tap all fire the container
 * click listener. An optional height from styled attributes caps the measured height.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.ButtonStyleables

class ClickableRecyclerView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), RecyclerView.OnItemTouchListener {

	private companion object {

		private const val SINGLE_TAP_DELAY_BTN = 500L
	}

	private var onContainerClickListener: (() -> Unit)? = null

	private val gestureDetector = GestureDetector(context, ContainerTapListener())

	private var fixedHeight = -1

	init {
		addOnItemTouchListener(this)

		context.theme.obtainStyledAttributes(attrs, ButtonStyleables.styleable, defStyleAttr, defStyleAttr).also {
			try {
				// first attribute of the styleable: fixed height, -1 when absent
				fixedHeight =
					it.getDimensionPixelSize(0, -1)
			} finally {
				it.recycle()
			}
		}
	}

	/**
	 * Events over a child row never reach the detector, so taps on items stay with the list; on
	 * empty space the list intercepts only when the detector reports the event as handled.
	 */
	override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) =
		null == rv.findChildViewUnder(e.x, e.y) && gestureDetector.onTouchEvent(e)

	override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
	}

	override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
	}

	fun setOnContainerClickListener(listener: (() -> Unit)?) {
		onContainerClickListener = listener
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// With fixedHeight 300 the height spec becomes AT_MOST 300, whatever the parent passed;
		// the default -1 keeps the parent's spec.
		val y = fixedHeight.takeIf { it >= 0 }?.let { MeasureSpec.makeMeasureSpec(it, MeasureSpec.AT_MOST) }
			?: heightMeasureSpec
		super.onMeasure(
			widthMeasureSpec,
			y
		)
	}

	private inner class ContainerTapListener : GestureDetector.SimpleOnGestureListener() {

		var lastTapTime = 0L

		override fun onDoubleTap(e: MotionEvent) = true.also {
			onContainerClickListener?.invoke()
		}

		override fun onLongPress(e: MotionEvent) {
			onContainerClickListener?.invoke()
		}

		override fun onSingleTapConfirmed(e: MotionEvent) = true.also {
			val time = System.currentTimeMillis()
			// lastTapTime starts at 0, so the first tap always passes. After a tap at 1000 ms, one
			// at 1300 is dropped and one at 1500 fires; double taps and long presses skip this
			// check.
			if (time - lastTapTime >= SINGLE_TAP_DELAY_BTN) {
				onContainerClickListener?.invoke()
				lastTapTime = time
			}
		}
	}
}
