package ru.quarevio

/** What the host gives the wizard's screens. */
interface WizardDependencies {
    fun errorHandler(): ErrorHandler3

    fun tagsRepository(): TagsRepository
}
