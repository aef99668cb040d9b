package ru.quarevio

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.quarevio.client.core.designsystem.error.BannerDuration
import ru.quarevio.client.core.designsystem.error.BannerView

/**
 * A banner for the screen to show: a title and a message, each as text or a string resource, in
 * the error or message style; an icon with an action becomes the banner's button.
 */
data class AlertData(
    val title: String? = null,
    @StringRes val titleRes: Int? = null,
    val message: String? = null,
    @StringRes val messageRes: Int? = null,
    @DrawableRes val iconRes: Int? = null,
    val action: (() -> Unit)? = null,
    val duration: BannerDuration = BannerDuration.SHORT,
    val style: BannerView.BannerStyle = BannerView.BannerStyle.ERROR
) : ViewEvent
