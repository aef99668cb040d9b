package ru.quarevio

/** What the main screens take from AppActivity's module map. */
interface MainDependencies : ModuleComponent
