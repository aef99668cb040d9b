package ru.quarevio

import ru.quarevio.client.R

/** The attribute sets of the older views, as they read them by index. */
object Styleables {
    @JvmField val defaultLoader: IntArray = R.styleable.DefaultLoader
    @JvmField val PhoneView: IntArray = R.styleable.PhoneView
    @JvmField val textStyleAttrs: IntArray = R.styleable.CustomTextView
    @JvmField val ToolbarComponent: IntArray = R.styleable.ToolbarComponent
    @JvmField val titleActionAttrs: IntArray = R.styleable.TitleActionView
}
