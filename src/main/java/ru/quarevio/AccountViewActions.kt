package ru.quarevio

import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.client.repositories.user.data.SocialType

/** The account screen's dialogs and the screens it opens. */
interface AccountViewActions {
    fun showDeleteAccountDialog(onConfirm: () -> Unit)
    fun showLogoutDialog(onConfirm: () -> Unit)
    fun showConfirmEmailDialog(subtitle: String)
    fun showContactsSettingsDialog(onConfirm: () -> Unit)
    fun showPhotoProgress(show: Boolean)
    fun openChangePhone(phone: String)
    fun openEditName(name: String)
    fun openEmail(email: String)
    fun openSocialAuth(type: SocialType)
    /** Opens the photo source chooser without the networks in [excluded]. */
    fun openChoosePhotoSource(excluded: List<ChoosePhotoFromSocialType>, mode: ChooserMode)
}
