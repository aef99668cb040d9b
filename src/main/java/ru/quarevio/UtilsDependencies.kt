package ru.quarevio

/** What the utils screens take from AppActivity's module map. */
interface UtilsDependencies : ModuleComponent
