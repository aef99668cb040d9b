package ru.quarevio

/** The rubricator's data: the city's catalogue, the check of its projects, and the city's push tag. */
interface RubricatorLoader {
    fun checkProjectsCount()

    fun loadRubricator(forceUpdate: Boolean)

    fun sendTag(tag: String)
}
