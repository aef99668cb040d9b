package ru.quarevio

/** The hint the server gives on a pre-submitted answer. */
class HintsModel(val message: String?)
