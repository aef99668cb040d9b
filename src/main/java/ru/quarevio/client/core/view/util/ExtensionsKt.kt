/*
 * View helpers: choosing a Roboto font and a style for a numeric attribute, attaching a clickable
 * UrlSpan to a word, lazy view lookups, margin and height setters, and hiding the soft keyboard.
 * The setters reassign layoutParams only when the value actually changes, which avoids needless
 * layout requests.
 */
@file:JvmName("ExtensionsKt")

package ru.quarevio.client.core.view.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.IdRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import ru.quarevio.UrlClickCallback
import ru.quarevio.UrlSpan
import ru.quarevio.client.R

// The second value is the typeface style: the attribute itself for bold, 0 otherwise
fun getRobotoFontPair(view: View, attr: Int): Pair<Typeface?, Int> =
    when (attr) {
        1 ->
            ResourcesCompat.getFont(view.context, R.font.roboto_bold)
        2 ->
            ResourcesCompat.getFont(view.context, R.font.roboto_regular_italic)
        3 ->
            ResourcesCompat.getFont(view.context, R.font.roboto_bold_italic)
        5 ->
            ResourcesCompat.getFont(view.context, R.font.roboto_medium_500)
        else ->
            ResourcesCompat.getFont(view.context, R.font.roboto_regular_400)
    } to when (attr) {
        // Only 1 returns a non-zero style. Values 2, 3 and 5 pick their own font files but still
        // return style 0.
        1 ->
            attr
        else ->
            0
    }

fun SpannableStringBuilder.applyUrlSpan(
    url: String, word: String,
    color: Int,
    isDrawInUnderline: Boolean = false,
    isDrawInBold: Boolean = false,
    context: Context,
    call: (text: String) -> Unit = {}
) {
    // indexOf finds only the first occurrence of word. For example, "Read terms" with word "terms"
    // gets a span from 5 to 10.
    val wordStartIndex = indexOf(word)
    setSpan(
        UrlSpan(url, context).apply {
            callback = UrlClickCallback(call)
            // The qualifier is needed because the color and isDrawInBold parameters shadow the
            // span's properties, so a bare name would refer to the parameter.
            this@apply.color = color
            isDrawUnderline = isDrawInUnderline
            this@apply.isDrawInBold = isDrawInBold
        },
        wordStartIndex,
        wordStartIndex + word.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * findViewById runs on first access only, and Lazy caches the result from then on.
 */
fun <T : View> View.findViewLazy(@IdRes id: Int): Lazy<T> = lazy { findViewById<T>(id) }

/**
 * A ViewHolder is not a View, so the lookup goes through itemView.
 */
fun <T : View> RecyclerView.ViewHolder.findHolderViewLazy(@IdRes id: Int): Lazy<T> = lazy {
    itemView.findViewById<T>(id)
}

fun View.setBottomMargin(bottomMargin: Int) {
    // Returns without change when the layout params are absent or are not MarginLayoutParams.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    if (params.bottomMargin != bottomMargin) {
        params.bottomMargin = bottomMargin
        layoutParams = params
    }
}

fun View.setTopMargin(topMargin: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    if (params.topMargin != topMargin) {
        params.topMargin = topMargin
        layoutParams = params
    }
}

fun View.setStartMargin(startMargin: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    if (params.marginStart != startMargin) {
        params.marginStart = startMargin
        layoutParams = params
    }
}

/**
 * No cast is needed here, since height exists on the base LayoutParams.
 */
fun View.setHeight(height: Int) {
    val params = layoutParams
    if (params.height != height) {
        params.height = height
        layoutParams = params
    }
}

/**
 * Copies the receiver into a new builder, applies the span and returns that builder.
 */
fun CharSequence.toUrlSpannable(
    url: String,
    word: String,
    color: Int,
    isDrawInUnderline: Boolean = false,
    isDrawInBold: Boolean = false,
    context: Context,
    call: (text: String) -> Unit = {}
) = SpannableStringBuilder(this)
    .apply {
        applyUrlSpan(url, word, color, isDrawInUnderline, isDrawInBold, context, call)
    }

/**
 * Does nothing if the input method service is unavailable. It closes the keyboard for the window
 * this view is attached to.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}
