package ru.quarevio

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of the other services to order. */
class CrossSellBinding(
    val root: FrameLayout,
    val recycler: RecyclerView
)
