package ru.quarevio

import javax.inject.Provider

/** The map question's host listener of the user's location flow. */
class LocationProviderFactory(private val module: WizardMapModule, private val id: Int) : Provider<LocationFlowListener?> {
    override fun get(): LocationFlowListener? = module.userLocationFlowListener
}
