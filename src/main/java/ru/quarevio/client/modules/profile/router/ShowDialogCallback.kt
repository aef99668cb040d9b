/*
 * Singleton no-argument callback whose invoke does nothing, so it can be passed wherever a () ->
 * Unit is expected.
 */
package ru.quarevio.client.modules.profile.router

object ShowDialogCallback : () -> Unit {
    override fun invoke() {}
}
