/*
 * Holds the login chooser's root layout, its toolbar and its four login buttons, which are passed
 * in already found.
 */
package ru.quarevio

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.button.LButton

/** The views of fragment_login_chooser that the login chooser binds. */
class LoginChooserBinding(
    val root: ConstraintLayout,
    val facebookButton: LButton,
    val googleButton: LButton,
    val phoneButton: LButton,
    val toolbar: ToolbarComponent,
    val vkButton: LButton
) : ViewBinding {
    /**
     * Gives the ConstraintLayout to ViewBinding callers.
     */
    override fun getRoot(): View = root
}
