/*
 * Small view helpers with no shared state: one picks a bundled Roboto font for a text style and
 * pairs it with the style still to apply, one compares two date-times by calendar day, one
 * converts dp to whole pixels, and the rest build view lookups that are cached on first read or
 * repeated on each read.
 */
@file:JvmName("ExtensionsKt")

package ru.quarevio.android.view.util

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import org.joda.time.DateTime
import ru.quarevio.client.R

/**
 * The pair's second element is the style to apply on top of the font: Typeface.BOLD passes through
 * unchanged, every other case yields Typeface.NORMAL, and any unlisted value such as 0 gets
 * roboto_regular.
 */
fun getRobotoTypeface(view: View, textStyle: Int) =
    when (textStyle) {
        Typeface.BOLD -> ResourcesCompat.getFont(view.context, R.font.roboto_bold) to textStyle

        Typeface.BOLD_ITALIC -> {
            ResourcesCompat.getFont(view.context, R.font.roboto_bold_italic) to Typeface.NORMAL
        }

        Typeface.ITALIC -> {
            ResourcesCompat.getFont(view.context, R.font.roboto_regular_italic) to Typeface.NORMAL
        }

        // medium weight
        5 -> {
            ResourcesCompat.getFont(view.context, R.font.roboto_medium_500) to Typeface.NORMAL
        }

        else -> ResourcesCompat.getFont(view.context, R.font.roboto_regular) to Typeface.NORMAL
    }

/**
 * Returns true if the [dateTime] is same with [other].
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun isSameDateTime(dateTime: DateTime?, other: DateTime?) =
    dateTime != null && other != null && dateTime.year == other.year && dateTime.dayOfYear == other.dayOfYear

/**
 * applyDimension multiplies by display density and toInt truncates, so 1.3f at density 1.5 (1.95)
 * gives 1.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun Float.dpToPx(context: Context) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics).toInt()

/**
 * Lazy method for [View.findViewById]
 */
fun <T : View> View.findView(@IdRes id: Int) = lazy { findViewById<T>(id) }

/**
 * Looks the view up in the fragment's current view on each read, so a recreated view is followed.
 */
fun <T : View> Fragment.findFragmentView(id: Int) = ReadOnlyProperty<Fragment, T> { _, _ -> requireView().findViewById<T>(id) }

/**
 * Resolved from itemView on first read and then cached, so rebinding the holder reuses the same
 * view.
 */
fun <T : View> RecyclerView.ViewHolder.findHolderView(@IdRes id: Int) = lazy { itemView.findViewById<T>(id) }

@Suppress("NOTHING_TO_INLINE")
inline fun View.layoutInflater(): LayoutInflater = LayoutInflater.from(context)
