package ru.quarevio

/** The wizard listener a host hands to the wizard it starts. */
interface WizardCallbacks : WizardListener
