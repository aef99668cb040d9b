/*
 * Bundles a close handler and a string-taking click handler for the dialogs.
 */
package feedback.ui

internal data class CoreDialogsCallbacks(
    val closeClick: () -> Unit,
    val urlClick: (setter: String) -> Unit
)
