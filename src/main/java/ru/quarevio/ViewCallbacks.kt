package ru.quarevio

/** What the flat slide's list hands its rows: the host's map, for geo questions. */
class ViewCallbacks(val mapViewCallback: MapViewCallback?)
