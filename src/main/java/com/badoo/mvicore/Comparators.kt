/*
 * Defines a comparison that returns true when the two values differ.
 */
package com.badoo.mvicore

val byValue: (Any?, Any?) -> Boolean = { a, b -> b != a }
