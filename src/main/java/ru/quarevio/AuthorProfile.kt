/*
 * Holds a list of phone numbers as plain strings.
 */
package ru.quarevio

class AuthorProfile(val phones: List<String>)
