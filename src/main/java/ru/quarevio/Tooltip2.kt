package ru.quarevio

/** The older tooltip's tip: the same view as the design system's. */
typealias Tooltip2 = TooltipParams
