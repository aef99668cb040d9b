package ru.quarevio

/** What the deep-link router asks its host to do: run an action, or offer a retry. */
sealed class DialogStartData {
    class OneAction(val onSuccess: () -> Unit) : DialogStartData()

    class TwoActions(val onSuccess: () -> Unit, val onError: () -> Unit) : DialogStartData()
}
