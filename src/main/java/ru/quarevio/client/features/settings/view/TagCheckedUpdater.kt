/*
 * Applies a TagCheckedState to the subscriptions container. Among the children that are
 * TextAndSwitcherView, every one whose tag equals the state's id gets the state's checked flag.
 * The ids are the ones RowsRenderer stores as tags.
 */
package ru.quarevio.client.features.settings.view

import android.view.ViewGroup
import ru.quarevio.SettingsBinding
import ru.quarevio.TagCheckedState
import ru.quarevio.android.view.TextAndSwitcherView

private class TagCheckedUpdater(
    private val binding: SettingsBinding
) : Function1<TagCheckedState?, Unit> {

    override fun invoke(tagChecked: TagCheckedState?) {
        // A null state leaves every row unchanged. Divider views are dropped by the safe cast
        // before any tag is compared.
        tagChecked?.let {
            val container: ViewGroup = binding.subscriptionsContainer
            (0 until container.childCount)
                .mapNotNull { index -> container.getChildAt(index) as? TextAndSwitcherView }
                .forEach { child ->
                    if (child.tag as Long == it.id) {
                        child.setChecked(it.isChecked)
                    }
                }
        }
    }
}
