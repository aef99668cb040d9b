package ru.quarevio

import javax.inject.Provider

/** The wizard's progress of the order being made, from the create-order screen's component. */
class DraftRepositoryProvider(private val component: CreateOrderComponent) : Provider<android.content.SharedPreferences> {
    override fun get(): android.content.SharedPreferences = component.draftStorage()
}
