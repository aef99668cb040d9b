/*
 * Callback that accepts a Boolean and does nothing with it.
 */
package ru.quarevio.android.wizard.impl.tags

internal object TagAdapterSetItemsCallback : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {}
}
