/*
 * Shows the given title on the fragment's activity, or does nothing if that activity is null.
 */
package ru.quarevio.client.modules.appinfo.view

import ru.quarevio.AppInfoFragment

class AppInfoTitleSetter(
        private val fragment: AppInfoFragment
) : (String) -> Unit {

    override fun invoke(title: String) {
        fragment.activity?.title = title
    }

}
