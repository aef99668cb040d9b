package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.objects.ReviewSendLandFromSection

/** Where a web page was opened from; the page is tracked and addressed after it. */
sealed class WebViewParams : Parcelable {
    @Parcelize
    object Default : WebViewParams()

    @Parcelize
    data class SectionSource(val section: ReviewSendLandFromSection, val referer: String?) : WebViewParams()

    @Parcelize
    data class OrderHelpSource(val orderId: Long) : WebViewParams()
}
