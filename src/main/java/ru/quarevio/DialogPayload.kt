package ru.quarevio

/** What a dialog hands back to its screen's presenter with the action the user chose. */
interface DialogPayload
