package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.accountedit.data.AccountEditStandaloneType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.FromSection

/** The logged-in user, and edits of their data. */
interface UserRepository : UserDataRepository {
    fun getCurrentUser(): User?
}
