package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType

/** What the image screen shows: the images, the one opened first, their kind and whose they are. */
@Parcelize
class ImageModuleContext(
    @JvmField val images: List<ImageLink>,
    @JvmField val position: Int,
    @JvmField val portfolioType: ProfilePortfolioType,
    @JvmField val entityId: String?,
) : Parcelable
