/*
 * A stateless object action; calling it has no effect and returns Unit.
 */
package ru.quarevio.client.navigation.transition

object NoOpAction3 : Function0<Unit> {
    override fun invoke() = Unit
}
