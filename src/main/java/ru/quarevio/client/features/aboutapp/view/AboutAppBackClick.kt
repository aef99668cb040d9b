/*
 * Routes a click on any View to the about-app view output's back handling.
 */
package ru.quarevio.client.features.aboutapp.view

import android.view.View
import ru.quarevio.AboutAppViewOutput

class AboutAppBackClick(private val viewOutput: AboutAppViewOutput) : Function1<View, Unit> {
    override fun invoke(v: View) {
        viewOutput.onBackPressed()
    }
}
