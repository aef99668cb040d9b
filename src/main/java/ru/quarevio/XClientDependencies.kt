package ru.quarevio

/** What the xclient screens take from AppActivity's module map. */
interface XClientDependencies : ModuleComponent
