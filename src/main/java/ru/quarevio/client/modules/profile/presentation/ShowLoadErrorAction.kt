/*
 * View command that passes the stored load error details to the view's showError.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ErrorInfo
import ru.quarevio.ProfileView

class ShowLoadErrorAction(private val errorInfo: ErrorInfo) : Function1<ProfileView, Unit> {

    override fun invoke(view: ProfileView) {
        view.showError(errorInfo)
    }

}
