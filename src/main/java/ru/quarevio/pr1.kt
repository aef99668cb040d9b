package ru.quarevio

import kotlinx.coroutines.flow.Flow

/** A stream of values, as the files uploader hands out each upload's states. */
typealias pr1<T> = Flow<T>
