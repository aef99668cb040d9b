package ru.quarevio

/** Dependencies that a screen hands to the screens inside it, found by their type. */
interface ModuleComponent
