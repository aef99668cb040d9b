package ru.quarevio

import ru.quarevio.client.R

/** The attribute sets of the wizard's views, as they read them by index. */
object StyleableRes {
    @JvmField val HeaderRecyclerView: IntArray = R.styleable.HeaderRecyclerView
}
