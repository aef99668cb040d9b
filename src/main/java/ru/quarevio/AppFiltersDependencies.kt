package ru.quarevio

/** What the app filters screens take from AppActivity's module map. */
interface AppFiltersDependencies : ModuleComponent
