package ru.quarevio

/** What the chat screens take from AppActivity's module map. */
interface ChatDependencies : ModuleComponent
