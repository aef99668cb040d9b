package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One way to filter a specialist's reviews, with how many reviews it leaves. */
@Parcelize
data class ReviewFilter(val id: Int?, val title: String, val count: Int) : Parcelable
