/*
 * Exposes the splash animation view id from the app's R class.
 */
package splash

import ru.quarevio.client.R

object Ids {
    val animationView: Int get() = R.id.animation_view
}
