/*
 * Wraps a Boolean action as a no-argument call that passes false.
 */
package ru.quarevio.android.wizard.impl.questions.input.controller

internal class InvokeActionFalse(private val action: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() = action(false)
}
