package ru.quarevio

import android.content.ContentResolver

/** The base of the old wizard's photo-slide interactors: the listener it reports to and where photos are read from. */
abstract class BasePhotoInteractor<L>(
    protected val listenerProvider: ViewProvider<L>,
    protected val resolver: ContentResolver,
)
