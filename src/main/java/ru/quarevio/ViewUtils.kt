package ru.quarevio

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import org.joda.time.DateTime
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.button.DefaultButton

/** View helpers that the widgets share. */
object ViewUtils {
    /** The dependencies the activity and its application give, the activity's first. */
    fun of(activity: android.app.Activity): Map<Class<*>, Any> =
        (activity.application as? DependencyProvider)?.dependencies.orEmpty() + (activity as? DependencyProvider)?.dependencies.orEmpty()

    fun getInflater(view: View): LayoutInflater = LayoutInflater.from(view.context)

    fun layoutInflater(view: View): LayoutInflater = getInflater(view)

    fun getLayoutInflater(view: View): LayoutInflater = getInflater(view)

    fun setBottomPadding(view: View, px: Int) = view.updatePadding(bottom = px)

    fun inflaterFor(view: View): LayoutInflater = getInflater(view)

    /** Shown or gone. */
    fun setVisible(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun changeVisibility(view: View, visible: Boolean) = setVisible(view, visible)

    /**
     * The calendar's months: a year from the month of [minDate] (or this month), on to the last
     * picked day's month, the picked days marked and the days before [minDate] not to be picked.
     */
    fun buildDays(minDate: DateTime?, selectedDates: Set<DateTime>): List<CalendarMonth> {
        val first = (minDate ?: DateTime()).withDayOfMonth(1).withTimeAtStartOfDay()
        val last = (selectedDates.map { it.withDayOfMonth(1).withTimeAtStartOfDay() } + first.plusMonths(CALENDAR_MONTHS - 1)).maxBy { it.millis }
        return generateSequence(first) { it.plusMonths(1) }.takeWhile { !it.isAfter(last) }.map { month ->
            CalendarMonth(
                month,
                selectedDates.filter { it.year == month.year && it.monthOfYear == month.monthOfYear }.map { it.dayOfMonth - 1 }.toSet(),
                if (minDate != null && month == first) minDate.dayOfMonth - 1 else 0
            )
        }.toList()
    }

    private const val CALENDAR_MONTHS = 12

    fun getDimension(view: View, @DimenRes id: Int): Int = view.resources.getDimensionPixelSize(id)

    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.setMargins(left, top, right, bottom)

    fun setBottomMargin(view: View, px: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.bottomMargin = px
        view.layoutParams = params
    }

    fun setLoading(button: DefaultButton, loading: Boolean) = button.setLoading(loading)

    /** Reports the field's text after each edit. */
    fun onTextChanged(field: TextView, listener: (String?) -> Unit) {
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = listener(s?.toString())
        })
    }

    fun addTextChangedListener(field: TextView, listener: (String?) -> Unit) = onTextChanged(field, listener)

    /** A click listener that ignores a second tap within half a second, so an action runs once. */
    fun setOnSingleClickListener(view: View, listener: (View) -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= SINGLE_CLICK_INTERVAL_MS) {
                last = now
                listener(it)
            }
        }
    }

    fun isValidEmail(email: CharSequence?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    private const val SINGLE_CLICK_INTERVAL_MS = 500L

    fun setMarginStart(view: View, px: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.marginStart = px
        view.layoutParams = params
    }

    /**
     * The rounded background of a text field: its stroke is grey, or black while focused, under a
     * ripple of the theme's highlight.
     */
    fun createRipple(view: View, cornerRadius: Float, focused: Boolean): Drawable {
        val context = view.context
        val shape = GradientDrawable().apply {
            this.cornerRadius = cornerRadius
            setColor(ContextCompat.getColor(context, R.color.white))
            setStroke(
                context.resources.getDimensionPixelSize(R.dimen.ds_divider_height),
                ContextCompat.getColor(context, if (focused) R.color.text_black else R.color.divider_silver)
            )
        }
        val highlight = ContextCompat.getColor(context, R.color.divider_silver)
        return RippleDrawable(ColorStateList.valueOf(highlight), shape, null)
    }
}
