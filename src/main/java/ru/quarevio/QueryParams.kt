package ru.quarevio

/**
 * Marks the variables class of a query.
 */
interface QueryParams
