package ru.quarevio

import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView

/** A colour through the holder's row. */
fun RecyclerView.ViewHolder.getColor(@ColorRes id: Int): Int = itemView.getColor(id)
