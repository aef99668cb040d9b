package ru.quarevio

/** The wizard's screen as a photo-upload slide's host: it offers the photo sources. */
interface PhotoActionsViewProvider : PhotoPermissions
