/*
 * Pushes each new list of app info items into the fragment's adapter through submitList.
 */
package ru.quarevio.client.modules.appinfo.view

import ru.quarevio.AppInfoFragment
import ru.quarevio.client.modules.appinfo.data.AppInfoItem

class AppInfoItemsSubmitter(
        private val fragment: AppInfoFragment
) : (List<AppInfoItem>) -> Unit {

    override fun invoke(appInfoItems: List<AppInfoItem>) {
        fragment.adapter.submitList(appInfoItems)
    }

}
