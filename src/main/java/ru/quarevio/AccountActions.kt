/*
 * Covers the account screen's user actions and lifecycle: photo upload and source dialogs,
 * choosing a social sign-in type, profile and link clicks, and saving and restoring state through
 * a Bundle.
 */
package ru.quarevio

import android.os.Bundle
import androidx.fragment.app.Fragment
import ru.quarevio.client.repositories.user.data.SocialType

/** What the account screen tells its presenter. */
interface AccountActions {
    fun onDeleteAccountClicked()
    fun onChangeEmailClick()
    fun onLogoutClicked()
    fun onEmailRemoveClick()
    fun onProfileClick()
    fun onUserLinkClick()
    fun onAccessToContactsClick()
    fun onUploadStarted(photo: Photo)
    fun showSocialPhotoSourceDialog()
    fun showDefaultPhotoSourceDialog()
    fun onSocialTypeSelected(fragment: Fragment, type: SocialType)
    fun saveState(bundle: Bundle)
    fun restoreState(bundle: Bundle)
    fun onViewAttached()
}
