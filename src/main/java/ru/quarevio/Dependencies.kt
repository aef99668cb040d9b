package ru.quarevio

/** Builds the controllers of a slide's methods. */
interface Dependencies
