package ru.quarevio

/** What the stories screens take from AppActivity's module map. */
interface StoriesDependencies : ModuleComponent
