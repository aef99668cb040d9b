package ru.quarevio

/** Given to the reviews screen's view model with its dependencies. */
interface ReviewsMapper
