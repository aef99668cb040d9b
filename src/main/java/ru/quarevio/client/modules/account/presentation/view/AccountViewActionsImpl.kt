/*
 * Builds each dialog with AlertDialog.Builder on the fragment's context. The confirming dialogs
 * share one helper, where the positive button runs the callback and the negative one only
 * dismisses. Screen changes go through another helper, which swaps this fragment out inside its
 * parent's manager. Social sign-in starts an activity for a result under a fixed request code. The
 * photo source chooser is shown as a child fragment, tagged with the same key it is given to
 * return the photo under. Every dialog needs the fragment attached, because requireContext throws
 * otherwise.
 */
package ru.quarevio.client.modules.account.presentation.view

import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import ru.quarevio.AccountDependency
import ru.quarevio.AccountViewActions
import ru.quarevio.ChooserArguments
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos
import ru.quarevio.client.R
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.social.rn.SocialLoginActivity
import ru.quarevio.toAccountSocialNetType

/** The account screen's dialogs, and the screens it opens in its own container, over the back stack. */
class AccountViewActionsImpl(private val fragment: Fragment, private val screens: AccountDependency) : AccountViewActions {

    /**
     * Same confirm-or-cancel dialog as logout, with only the title changed.
     */
    override fun showDeleteAccountDialog(onConfirm: () -> Unit) = confirm(R.string.account_dialog_delete_title, onConfirm)

    override fun showLogoutDialog(onConfirm: () -> Unit) = confirm(R.string.account_dialog_logout_title, onConfirm)

    /**
     * Information only: the OK button has no listener, so it just closes the dialog.
     */
    override fun showConfirmEmailDialog(subtitle: String) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.account_dialog_title_confirm_email)
            .setMessage(subtitle)
            .setPositiveButton(R.string.account_dialog_ok, null)
            .show()
    }

    /**
     * Cancel has a null listener and simply dismisses, so onConfirm runs only on the settings
     * button.
     */
    override fun showContactsSettingsDialog(onConfirm: () -> Unit) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.account_dialog_contacts_settings_title)
            .setPositiveButton(R.string.account_dialog_settings) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.account_dialog_cancel, null)
            .show()
    }

    /**
     * The button is enabled exactly when no progress shows. When the view is gone (not yet created
     * or already destroyed), the safe calls make this do nothing.
     */
    override fun showPhotoProgress(show: Boolean) {
        fragment.view?.findViewById<View>(R.id.iv_account_add_photo)?.isEnabled = !show
    }

    /**
     * Each editor gets its current value from the caller and is built by the account dependency,
     * then pushed through open.
     */
    override fun openChangePhone(phone: String) = open(screens.phoneScreen(phone))

    override fun openEditName(name: String) = open(screens.nameScreen(name))

    override fun openEmail(email: String) = open(screens.emailScreen(email))

    /**
     * The social type is mapped to the account's network type and its apiValue goes to the login
     * activity. The deprecated startActivityForResult is kept, so the result comes back to this
     * fragment's onActivityResult under SOCIAL_AUTH_REQUEST.
     */
    override fun openSocialAuth(type: SocialType) {
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(
            SocialLoginActivity.createIntent(fragment.requireActivity(), type.toAccountSocialNetType().apiValue), SOCIAL_AUTH_REQUEST,
        )
    }

    override fun openChoosePhotoSource(excluded: List<ChoosePhotoFromSocialType>, mode: ChooserMode) {
        // CountChosenPhotos.SINGLE limits the chooser to one photo. The excluded social sources
        // are left out of the offer.
        val arguments = ChooserArguments(PHOTO_REQUEST_KEY, CountChosenPhotos.SINGLE, mode, excluded, emptyList())
        // The same key serves as the dialog's tag in the child fragment manager.
        screens.photoSourceChooser(arguments).show(fragment.childFragmentManager, PHOTO_REQUEST_KEY)
    }

    /**
     * Shared by the delete and logout dialogs, which differ only in their title.
     */
    private fun confirm(@StringRes title: Int, onConfirm: () -> Unit) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setPositiveButton(R.string.account_dialog_ok) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.account_dialog_cancel, null)
            .show()
    }

    private fun open(screen: Fragment) {
        // fragment.id is the container this fragment sits in, so the new screen replaces it there.
        // Adding to the back stack lets back restore the account screen. commit runs
        // asynchronously and throws if the state is already saved.
        fragment.parentFragmentManager.beginTransaction().replace(fragment.id, screen).addToBackStack(null).commit()
    }

    companion object {
        /** The request of the social sign-in whose result the account screen reads. */
        const val SOCIAL_AUTH_REQUEST = 433
        /** The key under which the photo source chooser returns the account's photo. */
        const val PHOTO_REQUEST_KEY = "account_photo"
    }
}
