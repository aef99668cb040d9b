/*
 * Singleton KProperty1 that delegates to SettingsData's isTransactionalPushesToggleEnabled flag,
 * so it can be used as a property reference.
 */
package ru.quarevio.client.features.settings.view

import kotlin.reflect.KProperty1
import ru.quarevio.SettingsContent

private object TransactionalPushesEnabledProperty :
    KProperty1<SettingsContent.SettingsData, Boolean> by SettingsContent.SettingsData::isTransactionalPushesToggleEnabled
