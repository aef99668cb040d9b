/*
 * Singleton no-argument callback whose invoke does nothing.
 */
package ru.quarevio.client.modules.main.presentation

object MainViewInputToolbarCollapseMode : Function0<Unit> {
    override fun invoke() {
        // nothing
    }

}
