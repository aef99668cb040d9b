/*
 * Everything the account presenter sets on its screen: reviews, social network rows, email, name,
 * photo, phone, contacts access, progress and messages, plus binding the upload service.
 */
package ru.quarevio

import android.content.ServiceConnection
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.quarevio.client.repositories.user.data.SocialType

/** The account screen as its presenter drives it. */
interface AccountView {
    fun showReviews(state: ReviewsState)
    fun setSocialConnected(type: SocialType, isConnected: Boolean, @StringRes text: Int)
    fun setGoogleVisible(isVisible: Boolean)
    fun setFacebookVisible(isVisible: Boolean)
    fun hideEmailError()
    fun setEmailErrorVisible(isVisible: Boolean)
    fun setAccountEmail(email: String?)
    fun setAccountName(name: String?)
    fun setPhotoUrl(url: String?)
    /**
     * The drawable resource parameter is named red and goes with the hint visibility.
     */
    fun setAddPhotoState(isPhotoHintVisible: Boolean, @DrawableRes red: Int)
    fun setAccountPhone(phone: String?)
    fun setAccessToContactsSwitch(isEnabled: Boolean, label: String?)
    fun setAccessToContactsTermsLink(text: String?)
    fun setAccessContactsVisible(isVisible: Boolean)
    fun getScreenTag(): String
    fun showProgress(show: Boolean)
    /**
     * Messages come as string resources, while showError takes ready text.
     */
    fun showMessage(@StringRes message: Int)
    fun showError(message: String)
    fun showErrorWithRetry(@StringRes message: Int, retry: () -> Unit)
    /**
     * Binding and unbinding take a ServiceConnection, so the caller must keep the one it bound
     * with in order to unbind.
     */
    fun bindUploadService(connection: ServiceConnection)
    fun unbindUploadService(connection: ServiceConnection)
}
