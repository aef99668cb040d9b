package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.accountedit.data.AccountEditStandaloneType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.FromSection

/** Which field the account edit screen opens, and where it was opened from. */
class AccountEditParams(val type: AccountEditStandaloneType, val source: FromSection)
