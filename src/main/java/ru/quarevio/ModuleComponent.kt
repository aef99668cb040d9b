<<<<<<< HEAD
package ru.quarevio

/** What one module of screens takes from its host; a host's module map holds one per type. */
interface ModuleComponent
||||||| d85a1e9
=======
package ru.quarevio

/** Dependencies that a screen hands to the screens inside it, found by their type. */
interface ModuleComponent
>>>>>>> paychat
