/*
 * Writes a version string into the about-app binding's version text view.
 */
package ru.quarevio.client.features.aboutapp.view

import ru.quarevio.AboutAppBinding

class AppVersionTextBinder(private val binding: AboutAppBinding) : Function1<String, Unit> {
    override fun invoke(appVersion: String) {
        binding.appVersionView.text = appVersion
    }
}
