/*
 * A Boolean callback whose invocation ignores its argument and does nothing.
 */
package ru.quarevio.android.wizard.impl.tags

internal object SetItemsCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
