package ru.quarevio

/** The tagged suggest screen's name for what the host gives the wizard's screens. */
typealias WizardApplicationDependencies = WizardDependencies
