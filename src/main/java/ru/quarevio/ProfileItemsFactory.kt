package ru.quarevio

/** Builds a specialist's rows for the listing's cards, their texts from [resources]. */
class ProfileItemsFactory(val resources: ResourceProvider)
