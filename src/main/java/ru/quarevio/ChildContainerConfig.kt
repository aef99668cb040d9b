package ru.quarevio

/** The container that a screen's loading and error fragments go into. */
data class ChildContainerConfig(val containerId: Int)
