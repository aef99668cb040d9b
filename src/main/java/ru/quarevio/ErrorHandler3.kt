package ru.quarevio

/** The screens' second name for [ErrorHandler]. */
typealias ErrorHandler3 = ErrorHandler
