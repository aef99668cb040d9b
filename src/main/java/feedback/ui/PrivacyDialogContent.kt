/*
 * Shows a dismiss action for the section's item only when that item applies to the selected page.
 * It then registers that action as the single item of the action handler taken from the
 * composition.
 */
package feedback.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
public fun PrivacyDialogContent() {
    val screenSection = ScreenSectionKey.Local.current
    val scrollController = ActionHandlerKey.Local.current
    val selectedIndex = SelectedIndexKey.Local.current
    val localFeedbackItem = screenSection.item

    if (localFeedbackItem == null) return

    // Shown when the item's id list is empty, or when it holds the id of the selected item.
    val shouldShow = when {
        localFeedbackItem.extras?.ids?.isEmpty() == true -> true
        else -> {
            val currentId = screenSection.items.getOrNull(selectedIndex.value)?.id
            currentId != null && localFeedbackItem.extras?.ids?.contains(currentId) == true
        }
    }

    if (!shouldShow) return

    // Because remember is keyed on Unit, the first DismissAction is kept across recompositions, so
    // a later change to the section's item does not rebuild it.
    val privacyAction = remember(Unit) {
        DismissAction(pageItem = localFeedbackItem)
    }

    privacyAction.Content()

    scrollController.setItems(listOf(privacyAction))
}
