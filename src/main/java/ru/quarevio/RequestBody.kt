package ru.quarevio

/**
 * Marks a class that is sent as a request's JSON body.
 */
interface RequestBody
