package ru.quarevio

/** What the info screens take from AppActivity's module map. */
interface InfoDependencies : ModuleComponent
