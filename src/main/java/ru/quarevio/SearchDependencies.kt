package ru.quarevio

/** What the search screens take from AppActivity's module map. */
interface SearchDependencies : ModuleComponent
