package ru.quarevio

import kotlinx.serialization.builtins.serializer

/** The remote switch that keeps everyone in this app. */
val PreferenceKeys.profiXDisabled get() = SettingsKey("profix_disabled", Boolean.serializer())

/** Set once the user has been moved to the new app. */
val PreferenceKeys.profiXMigrated get() = SettingsKey("profix_migrated", Boolean.serializer())

/** Written when the release test first puts the user in the new app. */
val PreferenceKeys.profiXMigrationDone get() = SettingsKey("profix_migration_done", Boolean.serializer())
