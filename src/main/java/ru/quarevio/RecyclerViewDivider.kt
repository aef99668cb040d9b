package ru.quarevio

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxItemDecoration

/** Spaces a list's items by the drawable given, between rows and between items of a row. */
fun RecyclerView.setDivider(@DrawableRes drawableResId: Int) {
    addItemDecoration(FlexboxItemDecoration(context).apply { setDrawable(ContextCompat.getDrawable(context, drawableResId)) })
}
