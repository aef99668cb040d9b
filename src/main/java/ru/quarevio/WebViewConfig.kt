package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The page a web view screen opens, its title and where it was opened from. */
@Parcelize
data class WebViewConfig(val url: String, val title: String?, val source: WebViewParams) : Parcelable {
    val referer: String? get() = (source as? WebViewParams.SectionSource)?.referer
}
