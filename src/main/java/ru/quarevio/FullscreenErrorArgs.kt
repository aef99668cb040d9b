/*
 * Carries what the full-screen error shows: string resources for the title, message and button,
 * the button's action, an image resource and a closable flag. The class is parcelled so it can
 * travel in a fragment's arguments.
 */
package ru.quarevio

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class FullscreenErrorArgs(
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val buttonTitle: Int,
    val buttonAction: ErrorButtonAction,
    @DrawableRes val image: Int,
    val closable: Boolean
) : Parcelable
