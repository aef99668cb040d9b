package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.accountedit.data.AccountEditStandaloneType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.FromSection

/** A banner to show and the screen's action that goes with it. */
class ErrorEffect(val alert: AlertData, val action: AccountEditAction) : ViewEvent
