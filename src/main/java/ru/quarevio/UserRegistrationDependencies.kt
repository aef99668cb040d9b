package ru.quarevio

/** What the user registration screens take from AppActivity's module map. */
interface UserRegistrationDependencies : ModuleComponent
