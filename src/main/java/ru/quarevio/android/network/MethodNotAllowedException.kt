/*
 * Exception type that carries only a caller-supplied message and no other state.
 */
package ru.quarevio.android.network

class MethodNotAllowedException(message: String) : Exception(message)
