package ru.quarevio

/** A screen that starts other activities on its presenter's behalf. */
interface ActivityLauncher
