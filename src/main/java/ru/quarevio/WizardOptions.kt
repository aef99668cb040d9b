package ru.quarevio

/** Display options of the old wizard. */
class WizardOptions
