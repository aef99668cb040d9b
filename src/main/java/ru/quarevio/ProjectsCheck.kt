package ru.quarevio

/** The city whose rubricator has projects without specialists, and the projects that have some. */
class ProjectsCheck(val cityName: String, val projectNames: List<String>)
