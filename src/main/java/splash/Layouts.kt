/*
 * Exposes the splash dialog layout resource id from the app's R class.
 */
package splash

import ru.quarevio.client.R

object Layouts {
    val splashDialog: Int get() = R.layout.splash_dialog
}
