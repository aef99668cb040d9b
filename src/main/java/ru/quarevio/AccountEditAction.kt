package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.accountedit.data.AccountEditStandaloneType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.FromSection

/** What the account edit screen does with an event besides showing it. */
sealed class AccountEditAction {
    object ShowErrorTitle : AccountEditAction()
}
