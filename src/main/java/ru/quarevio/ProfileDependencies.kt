package ru.quarevio

/** What the profile screens take from AppActivity's module map. */
interface ProfileDependencies : ModuleComponent
