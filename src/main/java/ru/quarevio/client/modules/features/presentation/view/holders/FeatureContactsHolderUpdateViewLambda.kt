/*
 * Callable that, when invoked, runs the contacts action on the view from the holder's viewRef, but
 * only if that view is present and implements ContactsViewListener.
 */
package ru.quarevio.client.modules.features.presentation.view.holders

import ru.quarevio.FeatureContactsHolder
import ru.quarevio.FeatureItem

class FeatureContactsHolderUpdateViewLambda(
    private val holder: FeatureContactsHolder,
    private val item: FeatureItem
) : (String) -> Unit {

    override fun invoke(contactNumber: String) {
        (holder.viewRef?.get() as? FeatureContactsHolder.ContactsViewListener)
            ?.onContactsAction()
    }
}
