package ru.quarevio

/** What the album screens take from AppActivity's module map. */
interface AlbumDependencies : ModuleComponent
