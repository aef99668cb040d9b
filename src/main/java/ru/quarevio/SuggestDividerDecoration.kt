package ru.quarevio

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** A line between the sage search's rows. */
class SuggestDividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
