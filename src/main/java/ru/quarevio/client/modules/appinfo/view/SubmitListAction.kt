/*
 * Callback that passes each received item list to the fragment's adapter.
 */
package ru.quarevio.client.modules.appinfo.view

import ru.quarevio.client.modules.appinfo.data.AppInfoItem

@Suppress("NOTHING_TO_INLINE", "RedundantVisibilityModifier")
internal class SubmitListAction(private val fragment: AppInfoFragment) : ((List<AppInfoItem>) -> Unit) {

    override fun invoke(appInfoItems: List<AppInfoItem>) {
        // Reads fragment.adapter on every call, so whichever adapter is current receives the list.
        fragment.adapter.submitList(appInfoItems)
    }

}
