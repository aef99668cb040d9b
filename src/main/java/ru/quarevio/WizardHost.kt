package ru.quarevio

/** A screen that hosts a wizard and hands it dependencies by type. */
interface WizardHost : DependencyProvider {
    fun provideDependencies(): Map<Class<out Any>, Any>

    override val dependencies: Map<Class<*>, Any>
        get() = provideDependencies()

    /** Where the wizard player's events go: the host's wizard listener (which its wizard callbacks are), or its state listener. */
    fun playerNavigator(): PlayerNavigator? =
        ((this as? WizardCallbacksProvider)?.provideWizardCallbacks() as? WizardListener)?.let(::WizardListenerNavigator)
            ?: (this as? WizardStateListener)?.let(::WizardStateListenerNavigator)
}
