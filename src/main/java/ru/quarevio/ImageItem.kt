package ru.quarevio

import java.io.Serializable

/** A picture of a gallery: its address and its caption. */
class ImageItem(val url: String?, val title: String?) : Serializable
