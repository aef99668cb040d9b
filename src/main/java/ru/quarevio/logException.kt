package ru.quarevio

/** Logs [error], which the caller goes on after. */
fun logException(error: Throwable) = ErrorLogger.log(error)
