package ru.quarevio

/** What the app version screens take from AppActivity's module map. */
interface AppVersionDependencies : ModuleComponent
