/*
 * Holds a map of values of any type, keyed by string.
 */
package ru.quarevio

class ConfigDefaults(val values: Map<String, Any>)
