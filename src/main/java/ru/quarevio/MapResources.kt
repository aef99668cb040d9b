package ru.quarevio

/** What the map picker's presenter uses of its screen: the screen itself and its permission requests. */
class MapResources(val view: MapView, val permissionChecker: PermissionChecker)
