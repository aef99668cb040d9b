package ru.quarevio

/** A screen that hosts a wizard and hands it dependencies by type. */
interface WizardHost {
    fun provideDependencies(): Map<Class<out Any>, Any>
}
