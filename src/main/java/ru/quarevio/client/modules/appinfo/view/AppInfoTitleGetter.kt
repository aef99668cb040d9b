/*
 * Returns the title string of the app info content state, unchanged.
 */
package ru.quarevio.client.modules.appinfo.view

import ru.quarevio.AppInfoViewState

object AppInfoTitleGetter : (AppInfoViewState.AppInfoContent) -> String {

    override fun invoke(appInfoViewState: AppInfoViewState.AppInfoContent): String {
        return appInfoViewState.title
    }

}
