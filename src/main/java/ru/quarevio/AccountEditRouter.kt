/*
 * Navigation from the account edit screen: the name editor, the e-mail editor with the section it
 * came from, or back.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.accountedit.data.AccountEditStandaloneType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.FromSection

interface AccountEditRouter {
    fun openNameEdit(name: String)
    fun openEmailEdit(email: String, source: FromSection)
    fun goBack()
}
