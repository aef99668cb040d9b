package ru.quarevio

/** The dependencies the running old wizard uses. */
object WizardComponentHolder {
    var component: StandaloneWizardDependencyFactory? = null

    /** The running wizard's handlers for its child screens (close, errors). */
    val callbacks: StandaloneWizardDependencyFactory? get() = component
}
