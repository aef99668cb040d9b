package ru.quarevio

import android.content.Context

/** How a caller starts the old wizard: it sets the dependencies, starts, then opens WizardActivity. */
object OldWizard {
    var dependencyFactory: StandaloneWizardDependencyFactory?
        get() = WizardDependencyProvider.factory
        set(value) {
            WizardDependencyProvider.factory = value
        }

    fun start(context: Context) {
        WizardComponentHolder.component = dependencyFactory
    }
}
