/*
 * Reads the app version string from the about-app state's Info.
 */
package ru.quarevio.client.features.aboutapp.view

import ru.quarevio.AboutAppState

object AppVersionGetter : Function1<AboutAppState.Info, String> {
    override fun invoke(arg: AboutAppState.Info): String {
        return arg.appVersion
    }
}
