package ru.quarevio

/** Builds a specialist's rows for the listing's cards. */
class ProfileItemsFactory
