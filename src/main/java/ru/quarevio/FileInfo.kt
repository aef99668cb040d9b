package ru.quarevio

/** A file picked on this device: its display name and its size in MB. */
class FileInfo(val name: String, val sizeMb: Double)
