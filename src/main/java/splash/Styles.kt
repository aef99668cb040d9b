/*
 * Exposes the splash theme style resource id from the app's R class.
 */
package splash

import ru.quarevio.client.R

object Styles {
    val splashTheme: Int get() = R.style.SplashTheme
}
