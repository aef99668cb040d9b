package ru.quarevio

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** A dimension of the row's resources, in whole pixels. */
fun RecyclerView.ViewHolder.dimen(@DimenRes id: Int): Int = itemView.resources.getDimensionPixelSize(id)
