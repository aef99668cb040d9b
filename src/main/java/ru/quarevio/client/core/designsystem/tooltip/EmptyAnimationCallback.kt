package ru.quarevio.client.core.designsystem.tooltip

/** Callback that does nothing, for animations without a completion action. */
internal object EmptyAnimationCallback : () -> Unit {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    override fun invoke() {}
}
