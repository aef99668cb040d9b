package ru.quarevio

import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlinx.parcelize.Parcelize

/** A request to open a web page in the app. */
@Parcelize
data class WebViewRequest(val config: WebViewConfig) : Parcelable {
    fun createFragment(): Fragment = WebViewFragment.newInstance(this)
}
