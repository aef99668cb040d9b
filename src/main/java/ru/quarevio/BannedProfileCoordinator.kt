package ru.quarevio

/** Where the banned-specialist popup leads once it closes. */
interface BannedProfileCoordinator {
    fun onActionButtonClicked()
    fun openOrderSupport()
}
