package xyz.dramenia.errors

/**
 * Эта ошибка просто оборачивает полученную стандартную ошибку
 */
class WrappedException(cause: Exception) : Exception(cause)
