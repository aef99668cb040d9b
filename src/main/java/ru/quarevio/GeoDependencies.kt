package ru.quarevio

import android.content.Context

/**
 * What a slide's geo and map choice questions take from their host: the context the device's
 * location is asked in, the permission checker, the player's router (null where the host opens no
 * search or map) and the geocoder.
 */
class GeoDependencies(
    val context: Context,
    val permissions: PermissionChecker,
    val geoRouter: GeoRouter?,
    val mapRouter: PermissionHandler?,
    val mapSuggestCallback: WizardMapSuggestCallback?
)
