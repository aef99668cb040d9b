package ru.quarevio

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.R

/** The info slide the player shows in place of a slide: its title, subtitle and icon. */
sealed class InfoType(@StringRes val titleRes: Int, @StringRes val subtitleRes: Int, @DrawableRes val iconRes: Int) : Parcelable {
    @Parcelize
    class Primary : InfoType(R.string.wizard_info_primary_title, R.string.wizard_info_primary_subtitle, R.drawable.wizard_info_primary)

    @Parcelize
    class Secondary : InfoType(R.string.wizard_info_secondary_title, R.string.wizard_info_secondary_subtitle, R.drawable.wizard_info_secondary)
}
