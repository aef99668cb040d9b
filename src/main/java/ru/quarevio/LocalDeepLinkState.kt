package ru.quarevio

/** Whether a link opened inside the app is still on its way; the next link waits until the host is ready. */
class LocalDeepLinkState {
    @Volatile
    private var active = false

    fun isActive() = active

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun reset() = setActive(false)
}
