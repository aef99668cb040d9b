package ru.quarevio

/** What one module of screens takes from its host; a host's module map holds one per type. */
interface ModuleComponent
