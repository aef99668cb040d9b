package ru.quarevio

/** What one screen hands the screens inside it (e.g. the file chooser), by type. */
interface ComponentDependencies
