package ru.quarevio

/** The dependencies the running old wizard uses. */
object WizardComponentHolder {
    var component: StandaloneWizardDependencyFactory? = null
}
