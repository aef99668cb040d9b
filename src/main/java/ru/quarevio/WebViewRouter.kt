package ru.quarevio

/** Where the web view screen goes on its own; it goes nowhere yet but back. */
interface WebViewRouter
