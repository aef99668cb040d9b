package ru.quarevio

/** The rubricator presenter as its interactor reports to it. */
interface RubricatorListener {
    fun onRubricatorLoaded(data: List<MainBlock.RubricatorBlock>)

    fun onRubricatorLoadingFailed(error: Throwable)

    fun onFewProjectsExist(cityName: String, projectNames: List<String>)
}
