package ru.quarevio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import ru.quarevio.client.modules.activities.VersionCheckDialogConfig
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/** Each version the check offers, as the dialog that offers it; a skippable one at most once a day, marked as offered. */
val AppVersionChecker.newVersionDialogs: Flow<AlertDialogFragment>
    get() = versionInfoFlow().filterNotNull().filter { it.forceUpdate || isSkippableDue() }.map { info ->
        val type = AppVersionChecker.updateType(info)
        if (!info.forceUpdate) onVersionSkipped()
        tracker.track(ClickhouseEvent.NewAppVersionPopupShown(type))
        DialogFactory.build(VersionCheckDialogConfig(info, type)).create()
    }
