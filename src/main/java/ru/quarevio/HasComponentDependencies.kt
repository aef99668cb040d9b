package ru.quarevio

/** A screen, activity or application that hands the screens inside it their dependencies, by type. */
interface HasComponentDependencies {
    fun getComponents(): Map<Class<out ComponentDependencies>, ComponentDependencies>
}
