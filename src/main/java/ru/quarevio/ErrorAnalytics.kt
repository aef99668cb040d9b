package ru.quarevio

/** The full-screen error's analytics. */
interface ErrorAnalytics
