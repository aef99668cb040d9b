package ru.quarevio

/** What the tutorials screens take from AppActivity's module map. */
interface TutorialsDependencies : ModuleComponent
