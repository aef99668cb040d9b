package ru.quarevio.client.features.accountedit.data

/**
 * Selects which single field the standalone screen opens for editing.
 */
enum class AccountEditStandaloneType {
    NAME,
    EMAIL
}
