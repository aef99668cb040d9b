package ru.quarevio

import ru.quarevio.client.repository.abandon.datasource.local.AbandonSessionsLocalDataSourceImpl

/** The app's feature flags over its flag storage; an order in the making is a wizard session left unfinished. */
class AppFeatureFlags(
    private val flags: KeyValueStorage,
    private val localSessions: AbandonSessionsLocalDataSourceImpl = AbandonSessionsLocalDataSourceImpl(),
) : FeatureFlags {
    override fun isEnabled(key: String) = flags.getBoolean(key)

    override fun hasPendingOrder() = localSessions.getAll().isNotEmpty()
}
