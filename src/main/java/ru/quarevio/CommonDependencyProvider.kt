package ru.quarevio

import javax.inject.Provider

/** The tag icons the old wizard's suggestions carry, shared by the question's interactor and adapter. */
class CommonDependencyProvider(private val component: StandaloneWizardDependencyFactory) : Provider<IconCache> {
    override fun get() = IconCache()
}
