package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.FromSection

/** How AppActivity opens when the start sends the user to the start screen (login first). */
@Parcelize
data class AppActivityParams(
    val isForceLogout: Boolean,
    val isNeedShowLoginFirst: Boolean,
    val fromSection: FromSection,
    val isDeepLink: Boolean,
    val showOtherCountry: Boolean = false,
    val isFirstLaunch: Boolean = false,
    val isRootScreen: Boolean = false,
) : Parcelable
