package ru.quarevio

/** The "need more responses" block: its analytics alias, title and text. */
class MachineryBlock(val alias: String?, val title: String, val text: String)
