/*
 * Wraps a Boolean action as a no-argument call that passes true.
 */
package ru.quarevio.android.wizard.impl.questions.input.controller

internal class InvokeActionTrueOnText(private val action: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() = action(true)
}
