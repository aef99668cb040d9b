package ru.quarevio

import kotlinx.serialization.builtins.serializer

/** The remote switch that keeps everyone in this app. */
val PreferenceKeys.profiXDisabled get() = SettingsKey("profix_disabled", Boolean.serializer())

/** Set once the user has been moved to the new app. */
val PreferenceKeys.profiXMigrated get() = SettingsKey("profix_migrated", Boolean.serializer())

/** Written when the release test first puts the user in the new app. */
val PreferenceKeys.profiXMigrationDone get() = SettingsKey("profix_migration_done", Boolean.serializer())

/** Set when a link brought the user back from the new app to this one. */
val PreferenceKeys.ReturnedToOldApp get() = DefaultedSettingsKey("returned_to_old_app", Boolean.serializer(), false)

/** Set once a link opened a page of its own in the app (not an order's page). */
val PreferenceKeys.DeepLinkPageOpened get() = DefaultedSettingsKey("deep_link_page_opened", Boolean.serializer(), false)
